/*
 * Abstract class with no members, so a subclass inherits nothing from it.
 */
package calc.presenter.hint;

public abstract class EmptyHintBase {

}
