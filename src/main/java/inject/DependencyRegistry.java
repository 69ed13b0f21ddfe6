/*
 * Fills the marked fields of an object by reflection from a chain of registries. inject walks the
 * target's class and superclasses, and each marked field is filled either by name, from
 * registerNamed entries searched from this registry up to the root, or by type, from registerAs
 * entries and then registered objects, again up the chain. A typed field with no match and no
 * OptionalInjection gets a new instance made with the no-argument constructor and registered in
 * the root, so later lookups anywhere in the chain reuse it.
 */
package inject;

import android.app.Activity;

import ui.OptionalInjection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the objects presenters, dialogs and the navigator get injected. A registry made from a
 * parent sees the parent's objects after its own. A field whose type nothing registered matches is
 * given a new instance of that type, made once and kept in the root registry.
 */
public class DependencyRegistry {

    private final DependencyRegistry parent;
    private final List<Object> objects = new ArrayList<>();
    private final Map<Class<?>, Object> typed = new HashMap<>();
    private final Map<String, Object> named = new HashMap<>();

    public DependencyRegistry(Activity activity) {
        this.parent = null;
        register(activity);
    }

    public DependencyRegistry(DependencyRegistry parent) {
        this.parent = parent;
    }

    public void register(Object object) {
        objects.add(object);
    }

    public <T> void registerAs(Class<T> type, T object) {
        typed.put(type, object);
    }

    public void registerNamed(String name, Object object) {
        named.put(name, object);
    }

    private <T> T get(Class<T> type) {
        // Within one registry an exact registerAs entry wins over registered objects. Objects are
        // scanned from the last registered, so a later object of a matching type shadows an
        // earlier one, and a child's matches shadow the parent's.
        for (DependencyRegistry registry = this; registry != null; registry = registry.parent) {
            Object object = registry.typed.get(type);
            if (object != null) {
                return type.cast(object);
            }
            for (int i = registry.objects.size() - 1; i >= 0; i--) {
                if (type.isInstance(registry.objects.get(i))) {
                    return type.cast(registry.objects.get(i));
                }
            }
        }
        return null;
    }

    private Object getNamed(String name) {
        for (DependencyRegistry registry = this; registry != null; registry = registry.parent) {
            // Uses containsKey rather than a null check, so a name registered with null here stops
            // the search and hides the parent's entry.
            if (registry.named.containsKey(name)) {
                return registry.named.get(name);
            }
        }
        return null;
    }

    /**
     * Fills every field of target (and of its superclasses) marked @Inject or @Injected.
     */
    public void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) || field.isAnnotationPresent(Injected.class)) {
                    injectField(target, field);
                }
            }
        }
    }

    private void injectField(Object target, Field field) {
        String name = nameOf(field);
        boolean optional = field.isAnnotationPresent(OptionalInjection.class);
        Object value;
        // A named lookup never creates an instance. For an optional field a value of the wrong
        // type becomes null; for a required field it goes on to field.set, which throws on a type
        // mismatch.
        if (name != null) {
            value = getNamed(name);
            if (optional && !field.getType().isInstance(value)) {
                value = null;
            }
        } else {
            value = get(field.getType());
            if (value == null && !optional) {
                value = create(field.getType());
            }
        }
        if (value == null && !optional) {
            throw new IllegalStateException("Nothing to inject into " + field);
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nameOf(Field field) {
        Named named = field.getAnnotation(Named.class);
        // Named is checked first, so a field with both annotations uses the Named value.
        if (named != null) {
            return named.value();
        }
        InjectionKey key = field.getAnnotation(InjectionKey.class);
        return key != null ? key.value() : null;
    }

    private Object create(Class<?> type) {
        DependencyRegistry root = this;
        // Created instances go to the root so that every registry in the chain, not just this
        // child, finds them later.
        while (root.parent != null) {
            root = root.parent;
        }
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            root.register(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
    }
}
