package app.spot;

/**
 * The verdict of a unit's rule on the values placed in its cells.
 */
public enum RuleResult {
    /**
     * Some cell is empty and nothing is broken yet.
     */
    OPEN,
    /**
     * Every cell holds a value and the values meet the rule.
     */
    SOLVED,
    /**
     * The values break the rule.
     */
    BROKEN
}
