/*
 * Lists the rule categories that RuleGroups combines into named sets.
 */
package app.spot;

public enum RuleCategory {
    BASIC,
    EXTRAS,
    CONFLICTS,
    RESTRICTIONS
}
