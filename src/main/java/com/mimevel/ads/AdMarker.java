/*
 * Empty abstract class with no members; only subclasses can be instantiated.
 */
package com.mimevel.ads;

public abstract class AdMarker {
}
