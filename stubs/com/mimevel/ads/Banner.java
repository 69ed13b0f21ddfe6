package com.mimevel.ads;

import android.widget.FrameLayout;

/**
 * Stand-in for the ad layer's Banner, which the first commit lacks (the real one puts a Google
 * Mobile Ads banner into the slot each screen has; the SDK is not served here).
 */
public interface Banner {
    void setContainer(FrameLayout container);

    void setVisible(boolean visible);
}
