package billing;

import android.app.Activity;
import android.content.Context;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the billing library's purchase source, the client of Play Billing (not served
 * here). Every product is on sale and none is owned; with no store to buy from, a purchase always
 * fails. Only markPurchased, which a test calls, records a purchase.
 */
public final class PurchaseSource {

    private final ProductSet products;
    private final Set<String> purchased = new HashSet<>();

    private PurchaseSource(ProductSet products) {
        this.products = products;
    }

    /**
     * The key checks the signature of each purchase the store reports, so it is required even
     * though no store reports one here.
     */
    public static PurchaseSource create(Context context, ProductSet products, PublicKey publicKey) {
        Objects.requireNonNull(publicKey);
        return new PurchaseSource(products);
    }

    Set<String> getProductIds() {
        return products.getProductIds();
    }

    boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * Returns false: no store answers here, so the purchase flow never starts.
     */
    boolean launchPurchase(Activity activity, String productId) {
        return false;
    }

    void markPurchased(String productId) {
        purchased.add(productId);
    }
}
