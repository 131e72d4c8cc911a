package unnamed;

import android.graphics.Bitmap;

/**
 * A loaded image and its blurred copy: the copy fills the sides, the image sits on top of it.
 */
public final class BlurResult {
    public final Bitmap background;
    public final Bitmap overlay;

    BlurResult(final Bitmap background, final Bitmap overlay) {
        this.background = background;
        this.overlay = overlay;
    }
}
