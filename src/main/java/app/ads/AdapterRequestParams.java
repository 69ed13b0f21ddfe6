package app.ads;

import app.adconfig.AdConfiguration;
import app.nativead.NativeRequestOptions;

import java.util.Map;

/**
 * Extends AdapterOptions with custom parameters, native ad options and the ad configuration.
 */
public interface AdapterRequestParams extends AdapterOptions {
  Map getCustomParameters();

  NativeRequestOptions getNativeAdOptions();

  boolean isDesignedForChildren();

  boolean isTesting();

  AdConfiguration getAdConfiguration();
}
