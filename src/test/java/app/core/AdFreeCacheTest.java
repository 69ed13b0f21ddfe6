/*
 * Runs under Robolectric with its default application and expects getInstance to throw
 * IllegalStateException rather than return a cache. PurchaseCheck.beginBehind is not called, so no
 * cache is installed beforehand.
 */
package app.core;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad-free purchase needs the public key purchases are checked with; no key is given here, so
 * PublicKeyHolder's failure handling runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFreeCacheTest {

    @Test
    public void withoutPublicKeyTheCacheIsNotBuilt() {
        Context context = RuntimeEnvironment.getApplication();

        assertThrows(IllegalStateException.class, () -> AdFreeCache.getInstance(context));
    }
}
