/*
 * Carries a PresenterBuilderBase through a Bundle by wrapping the object itself in a Binder
 * subclass under one key. A null location encodes to a null Bundle, and a null Bundle decodes to
 * null.
 */
package navigation;

import android.os.Binder;
import android.os.Bundle;

import ui.PresenterBuilderBase;

/**
 * Puts a location into a Bundle (as an in-process binder holding it) and takes it out again.
 */
public final class LocationCodec {

    private static final String KEY = "location";

    /**
     * Holds the object by reference instead of writing its fields into the bundle.
     */
    private static final class Holder extends Binder {
        final PresenterBuilderBase location;

        Holder(PresenterBuilderBase location) {
            this.location = location;
        }
    }

    private LocationCodec() {
    }

    public static Bundle encode(PresenterBuilderBase location) {
        if (location == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBinder(KEY, new Holder(location));
        return bundle;
    }

    public static PresenterBuilderBase decode(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Expects a bundle made by encode; the cast assumes the binder under the key is a Holder.
        return ((Holder) bundle.getBinder(KEY)).location;
    }
}
