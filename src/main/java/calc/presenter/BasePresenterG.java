/*
 * Declares an empty abstract base type with no members.
 */
package calc.presenter;

public abstract class BasePresenterG {

}
