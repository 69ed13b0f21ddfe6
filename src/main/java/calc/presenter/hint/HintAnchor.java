/*
 * An empty abstract class that declares no members.
 */
package calc.presenter.hint;

public abstract class HintAnchor {
}
