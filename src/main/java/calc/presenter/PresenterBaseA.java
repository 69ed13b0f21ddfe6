package calc.presenter;

/**
 * Empty base.
 */
public abstract class PresenterBaseA {
}
