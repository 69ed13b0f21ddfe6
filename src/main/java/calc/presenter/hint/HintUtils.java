/*
 * register accepts a HintRenderer but its body is empty, so calling it has no effect.
 */
package calc.presenter.hint;

public abstract class HintUtils {
    public static void register(HintRenderer hintRenderer) {
    }
}
