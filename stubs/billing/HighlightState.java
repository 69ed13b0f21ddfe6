package billing;

import android.app.Activity;

/**
 * Stand-in for the billing library's state of one product (Play Billing is not served here): the
 * product is either owned or on sale; no purchase is ever pending.
 */
public final class HighlightState {

    private final PurchaseCache cache;
    private final String productId;
    private final boolean purchased;

    HighlightState(PurchaseCache cache, String productId, boolean purchased) {
        this.cache = cache;
        this.productId = productId;
        this.purchased = purchased;
    }

    public boolean isAvailable() {
        return !purchased;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isNotEntitled() {
        return !purchased;
    }

    /**
     * Starts the purchase flow; its failure reaches the cache's purchase-failed listeners.
     */
    public void purchase(Activity activity) {
        cache.purchase(activity, productId);
    }
}
