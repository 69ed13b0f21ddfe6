/*
 * Runtime field annotation carrying a lookup name; Named, checked first, takes its place when both
 * are present.
 */
package inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name an injected field is looked up by (see DependencyRegistry.registerNamed).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectionKey {
    String value();
}
