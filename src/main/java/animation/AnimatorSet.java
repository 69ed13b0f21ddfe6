/*
 * Keeps two independent mechanisms in one object. The first is a map of per-key Transition
 * records, fed by put and read by register. The second is one layered transition held in
 * fromValue, toValue and attachTime. Both read a linear fraction from the animation clock over a
 * fixed 200 ms, so no frame callback is involved. isRunning covers both mechanisms, and reset ends
 * every keyed transition and drops the layer being left.
 */
package animation;

import android.view.animation.AnimationUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Animated transitions between states, read at draw time.
 * <p>
 * Keyed: {@link #put} gives a key a new state, and {@link #register} hands the key's old state,
 * new state and progress to a drawing callback.
 * <p>
 * Layered: {@link #attach} starts a transition to a new whole value; {@link #reduce} folds the
 * value being left and the value being reached with the new one's coverage. A subclass's
 * {@link #apply} computes the value shown at a moment, which becomes the starting point when a new
 * value arrives in mid-transition.
 */
public class AnimatorSet implements Function<Object, Object> {

    private static final long DURATION = 200;

    /**
     * Start time of a transition that has ended.
     */
    private static final long DONE = Long.MIN_VALUE / 4;

    /**
     * One record per key; records are replaced, never edited.
     */
    private final Map<Object, Transition> transitions = new HashMap<>();

    /**
     * The value being left, captured by attach through apply; it is null on the first attach and
     * after reset.
     */
    private Object fromValue;
    /**
     * The latest attached value; reset keeps it, so reduce still folds it in at full coverage.
     */
    private Object toValue;
    private long attachTime;

    public interface CellCallback {
        void onFrame(Object id, Object start, Object end, float fraction);
    }

    public interface Combiner {
        Object combine(Object previous, Object next, float coverage);
    }

    /**
     * Starts a transition to the state unless the key already has it.
     */
    public void put(Object key, Object state) {
        Transition transition = transitions.get(key);
        // The first state of a key shows at once, with no transition from nothing.
        if (transition == null) {
            transitions.put(key, new Transition(state, state, DONE));
            return;
        }

        if (transition.end.equals(state))
            return;

        // The new transition starts from the previous end state, not from a blend still in
        // progress.
        transitions.put(key, new Transition(transition.end, state, now()));
    }

    public void register(Object key, CellCallback callback) {
        Transition transition = transitions.get(key);
        // For an unknown key the callback is not called, so nothing is drawn.
        if (transition == null)
            return;

        // The fraction is linear, 0 at the start and 1 from 200 ms on; the callback blends start
        // and end itself.
        callback.onFrame(key, transition.start, transition.end, fractionSince(transition.startTime));
    }

    public boolean isRunning() {
        for (Transition transition : transitions.values()) {
            if (fractionSince(transition.startTime) < 1f)
                return true;
        }

        // Even when all keyed transitions are done, a layered transition still in progress keeps
        // this true.
        return hasChanges();
    }

    /**
     * Ends every transition at its end state.
     */
    public void reset() {
        for (Map.Entry<Object, Transition> entry : transitions.entrySet())
            entry.setValue(new Transition(entry.getValue().end, entry.getValue().end, DONE));

        fromValue = null;
        // DONE makes fractionSince return 1, so hasChanges turns false and reduce uses toValue at
        // full coverage.
        attachTime = DONE;
    }

    public void attach(Object owner, Object value) {
        // Only a second or later attach has something to fade from. apply(owner) captures what is
        // shown at this moment, so an interrupted transition continues from there.
        fromValue = (toValue == null) ? null : apply(owner);
        toValue = value;
        attachTime = now();
    }

    public boolean hasChanges() {
        // Example: after an attach at time t, this is true at t+50, where the fraction is 0.25,
        // and false from t+200, where it is 1.
        return (fromValue != null || toValue != null) && fractionSince(attachTime) < 1f;
    }

    public Object reduce(Object owner, Combiner combiner, Object initial) {
        Object result = initial;
        // The value being left goes in first at full coverage so the new value is laid over it; it
        // is skipped once the transition is over.
        if (fromValue != null && hasChanges())
            result = combiner.combine(result, fromValue, 1f);

        if (toValue != null)
            result = combiner.combine(result, toValue, fractionSince(attachTime));

        return result;
    }

    /**
     * The value shown now; the identity unless a subclass computes it.
     */
    @Override
    public Object apply(Object owner) {
        return owner;
    }

    private static float fractionSince(long startTime) {
        // Example: 100 ms after the start gives 0.5, and the min caps the result at 1. Because
        // DONE is a quarter of Long.MIN_VALUE, now - startTime cannot overflow and still yields 1.
        return Math.min(1f, (now() - startTime) / (float) DURATION);
    }

    private static long now() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    private static final class Transition {
        final Object start;
        final Object end;
        final long startTime;

        Transition(Object start, Object end, long startTime) {
            this.start = start;
            this.end = end;
            this.startTime = startTime;
        }
    }
}
