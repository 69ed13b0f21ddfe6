/*
 * Immutable pair of string ids chosen through static factories. The primary, secondary and
 * tertiary factories each pair two preset values, forDefault returns the secondary pair, and empty
 * holds nulls.
 */
package calc.app;

final class AdConfig {
    private final String primaryId;

    private final String secondaryId;

    private AdConfig(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public static AdConfig forDefault() {
        return forSecondary();
    }

    /**
     * Both getters return null for this instance, so callers must handle an absent id.
     */
    public static AdConfig empty() {
        return new AdConfig(null, null);
    }

    public static AdConfig forTertiary() {
        return new AdConfig(EncodedStrings.decodedThree, EncodedStrings.decodedSix);
    }

    public static AdConfig forSecondary() {
        return new AdConfig(EncodedStrings.decodedTwo, EncodedStrings.decodedFive);
    }

    public static AdConfig forPrimary() {
        return new AdConfig(EncodedStrings.decodedOne, EncodedStrings.decodedFour);
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }
}
