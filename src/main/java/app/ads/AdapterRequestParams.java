/*
 * Extends AdapterOptions with custom parameters, native ad options, child-directed and testing
 * flags, and an ad configuration.
 */
package app.ads;

import app.adconfig.AdConfiguration;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.Map;

public interface AdapterRequestParams extends AdapterOptions {
  Map getCustomParameters();

  NativeAdOptions getNativeAdOptions();

  boolean isDesignedForChildren();

  boolean isTesting();

  AdConfiguration getAdConfiguration();
}
