package billing;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing library's product (Play Billing is not served here): the observable
 * state of one in-app product, starting on sale and not owned.
 */
public final class Product extends LiveData<HighlightState> {

    private final PurchaseCache cache;
    private final String productId;
    private final List<Runnable> purchasedListeners = new ArrayList<>();

    Product(PurchaseCache cache, String productId) {
        super(new HighlightState(cache, productId, false));
        this.cache = cache;
        this.productId = productId;
    }

    public HighlightState getCurrentValue() {
        return getValue();
    }

    /**
     * The listener runs each time the product becomes owned, until owner is destroyed.
     */
    public void addOnPurchasedListener(LifecycleOwner owner, Runnable listener) {
        purchasedListeners.add(listener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner o) {
                purchasedListeners.remove(listener);
            }
        });
    }

    void update(boolean purchased) {
        if (getValue().isPurchased() == purchased) {
            return;
        }
        setValue(new HighlightState(cache, productId, purchased));
        if (purchased) {
            for (Runnable listener : new ArrayList<>(purchasedListeners)) {
                listener.run();
            }
        }
    }
}
