/*
 * Abstract class with no members, so subclasses inherit no state or behavior.
 */
package calc.presenter;

public abstract class PresenterBaseY {
}
