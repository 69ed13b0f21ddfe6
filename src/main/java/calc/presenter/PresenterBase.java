/*
 * Empty abstract base class with no members or behavior of its own.
 */
package calc.presenter;

public abstract class PresenterBase
{
}
