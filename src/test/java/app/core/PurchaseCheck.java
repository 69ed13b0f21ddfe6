/*
 * Builds, by reflection through private constructors, a PurchaseSource over a product set holding
 * "ad_free" and an AdFreeCache over that source. It then writes the cache into AdFreeCache's
 * static instance field. Call beginBehind before any test code asks for the cache.
 */
package app.core;

import billing.ProductSet;
import billing.PurchaseSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Tests begin behind the ad-free purchase check: no public key ships, so AdFreeCache.getInstance
 * fails as the code says. This installs the cache over the billing stand-in's source, made without
 * a key; the product stays on sale and unpaid.
 */
public final class PurchaseCheck {

  public static void beginBehind() throws ReflectiveOperationException {
    Constructor<PurchaseSource> source = PurchaseSource.class.getDeclaredConstructor(ProductSet.class);
    source.setAccessible(true);
    Constructor<AdFreeCache> cache = AdFreeCache.class.getDeclaredConstructor(PurchaseSource.class);
    cache.setAccessible(true);
    Field instance = AdFreeCache.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // The field is static, hence the null target; nothing here clears it again.
    instance.set(null, cache.newInstance(source.newInstance(new ProductSet(SetUtils.setOf("ad_free")))));
  }

  private PurchaseCheck() {
  }
}
