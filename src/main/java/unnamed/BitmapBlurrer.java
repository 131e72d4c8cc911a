/*
 * Blurs bitmaps with the RenderScript blur intrinsic, reusing one RenderScript context per
 * instance. The intrinsic is built for four 8-bit channels per pixel. blur works on a copy, so the
 * caller's bitmap is left as it was.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BitmapBlurrer {
    private final RenderScript renderScript;
    private final Element element;

    public BitmapBlurrer(final Context context) {
        this.renderScript = RenderScript.create(context);
        this.element = Element.U8_4(this.renderScript);
    }

    public final Bitmap blur(final Bitmap image) {
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(this.renderScript, this.element);
        blur.setRadius(8F);
        // An immutable copy with the same config, so the caller's bitmap is never written.
        final Bitmap sourceImage = image.copy(image.getConfig(), false);
        blur.setInput(Allocation.createFromBitmap(this.renderScript, sourceImage));
        final Bitmap result = Bitmap.createBitmap(sourceImage);
        final Allocation output = Allocation.createFromBitmap(this.renderScript, result);
        // Writes the blurred pixels into the output allocation; copyTo then moves them into the
        // result bitmap.
        blur.forEach(output);
        output.copyTo(result);
        return result;
    }
}
