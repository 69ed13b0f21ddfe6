/*
 * Lazily builds one shared purchase cache for the single "ad_free" product. createAdFreeFeature
 * wraps that id in a ProductSet and passes it to PurchaseSource along with a key from
 * PublicKeyHolder. getAdFreeProduct then looks the product up by the same id.
 */
package app.core;

import billing.Product;
import billing.ProductSet;
import billing.PurchaseCache;
import billing.PurchaseSource;

import android.content.Context;

import java.util.Set;

public class AdFreeCache extends PurchaseCache {

    private static AdFreeCache instance;

    private static PurchaseSource createAdFreeFeature(Context context) {
        Set adFreeSet = SetUtils.setOf("ad_free");
        ProductSet iapWrapper = new ProductSet(adFreeSet);
        return PurchaseSource.create(context, iapWrapper, PublicKeyHolder.getPublicKey(context));
    }

    public static AdFreeCache getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            PurchaseSource feature = createAdFreeFeature(context);
            instance = new AdFreeCache(feature);
        }
        return instance;
    }

    private AdFreeCache(PurchaseSource feature) {
        super(feature);
    }

    public Product getAdFreeProduct() {
        return getProduct("ad_free");
    }
}
