/*
 * Empty interface with no methods, declared in the ad package.
 */
package com.mimevel.ads;

public interface AdCallbacks {
}
