/*
 * Exposes request settings: gender type, tagging, test mode and test device ids.
 */
package app.ads;

import java.util.Set;

public interface AdapterOptions {
  int getGenderType();

  boolean isTagged();

  boolean isTestMode();

  Set getTestDeviceIds();
}
