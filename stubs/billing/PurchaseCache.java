package billing;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the billing library's purchase cache (Play Billing is not served here): one
 * observable Product per id its source sells, kept in step with what the source says is owned.
 */
public class PurchaseCache {

    private final PurchaseSource source;
    private final Map<String, Product> products = new HashMap<>();
    private final List<Consumer<Boolean>> purchaseFailedListeners = new ArrayList<>();

    protected PurchaseCache(PurchaseSource source) {
        this.source = source;
        for (String productId : source.getProductIds()) {
            products.put(productId, new Product(this, productId));
        }
    }

    /**
     * Throws IllegalArgumentException for an id the source does not sell.
     */
    public Product getProduct(String productId) {
        Product product = products.get(productId);
        if (product == null) {
            throw new IllegalArgumentException("Unknown product: " + productId);
        }
        return product;
    }

    public void initialize() {
        refresh();
    }

    /**
     * Reads again what the source says is owned.
     */
    public void refresh() {
        for (Map.Entry<String, Product> entry : products.entrySet()) {
            entry.getValue().update(source.isPurchased(entry.getKey()));
        }
    }

    /**
     * The listener gets whether the item was already owned, for each failed purchase until owner
     * is destroyed.
     */
    public void addPurchaseFailedListener(LifecycleOwner owner, Consumer<Boolean> listener) {
        purchaseFailedListeners.add(listener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner o) {
                purchaseFailedListeners.remove(listener);
            }
        });
    }

    /**
     * Records a purchase of productId. No store reports one here: only tests call this.
     */
    public void markPurchased(String productId) {
        source.markPurchased(productId);
        getProduct(productId).update(true);
    }

    void purchase(Activity activity, String productId) {
        if (!source.launchPurchase(activity, productId)) {
            for (Consumer<Boolean> listener : new ArrayList<>(purchaseFailedListeners)) {
                listener.accept(source.isPurchased(productId));
            }
        }
    }
}
