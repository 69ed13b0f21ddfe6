package calc.presenter.hint;

/**
 * Empty abstract type with no members; it adds no behaviour.
 */
public abstract class HintPlaceholder {
}
