package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import billing.HighlightState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad-free purchase needs the public key purchases are checked with; no key is given here, so
 * PublicKeyHolder's failure handling runs. Behind the check the product is on sale and unpaid, and
 * a purchase attempt ends in the failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFreeCacheTest {

    @Test
    public void withoutPublicKeyTheCacheIsNotBuilt() {
        Context context = RuntimeEnvironment.getApplication();

        assertThrows(IllegalStateException.class, () -> AdFreeCache.getInstance(context));
    }

    @Test
    public void behindTheCheckAPurchaseAttemptFailsAndStaysUnpaid() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdFreeCache cache = AdFreeCache.getInstance(activity);
        List<Boolean> failures = new ArrayList<>();
        cache.addPurchaseFailedListener(activity, failures::add);

        HighlightState product = cache.getAdFreeProduct().getCurrentValue();
        assertTrue(product.isAvailable());
        assertFalse(product.isPurchased());
        product.purchase(activity);

        assertEquals(List.of(false), failures);
        assertFalse(cache.getAdFreeProduct().getCurrentValue().isPurchased());
    }
}
