/*
 * Empty abstract base type for the statistics classes in this package.
 */
package calc.presenter.stats;

public abstract class AbstractStats {
}
