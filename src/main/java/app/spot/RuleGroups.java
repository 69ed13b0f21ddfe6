package app.spot;

import java.util.EnumSet;
import java.util.Set;

/**
 * Named sets of {@link RuleCategory} values.
 */
public abstract class RuleGroups {
    /**
     * No rules active.
     */
    public static final Set<RuleCategory> NONE = EnumSet.noneOf(RuleCategory.class);

    /**
     * All rules active.
     */
    public static final Set<RuleCategory> ALL = EnumSet.allOf(RuleCategory.class);

    /**
     * Only the {@link RuleCategory#BASIC} group.
     */
    public static final Set<RuleCategory> BASIC_ONLY = EnumSet.of(RuleCategory.BASIC);

    /**
     * Only the {@link RuleCategory#EXTRAS} group.
     */
    public static final Set<RuleCategory> EXTRAS_ONLY = EnumSet.of(RuleCategory.EXTRAS);

    /**
     * Basic and extras.
     */
    public static final Set<RuleCategory> BASIC_AND_EXTRAS = EnumSet.of(RuleCategory.BASIC, RuleCategory.EXTRAS);

    /**
     * EnumSet constants stay mutable, so adding to one changes it for every caller; copy with
     * EnumSet.copyOf before editing.
     */
    public static final Set<RuleCategory> CONFLICTS_ONLY = EnumSet.of(RuleCategory.CONFLICTS);
    public static final Set<RuleCategory> RESTRICTIONS_ONLY = EnumSet.of(RuleCategory.RESTRICTIONS);
}
