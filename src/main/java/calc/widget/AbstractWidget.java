/*
 * Empty abstract base type with no members; only subclasses can be instantiated.
 */
package calc.widget;

public abstract class AbstractWidget {
}
