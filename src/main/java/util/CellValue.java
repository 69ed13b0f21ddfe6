/*
 * Holds two final path references without copying them, so later changes to either path show
 * through.
 */
package util;

import android.graphics.Path;

/**
 * The paths of one cage: its outline and the clip that keeps the cage label clear.
 */
public final class CellValue {

    public final Path outline;
    public final Path labelClip;

    public CellValue(Path outline, Path labelClip) {
        this.outline = outline;
        this.labelClip = labelClip;
    }
}
