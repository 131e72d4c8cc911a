/*
 * A FileLoadTask whose process step decodes the loaded file into a bitmap, blurs it, and returns
 * the blurred bitmap and the original together as a BlurResult. It checks the disposed flag after
 * the blur, so a cancelled task frees both bitmaps' pixel memory instead of returning them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class BlurLoadTask extends FileLoadTask {
    private final BitmapBlurrer blurrer;

    public BlurLoadTask(final BitmapBlurrer blurrer, final DiskCache diskLruCache,
                        final File fileTemp, final UrlFetcher loader, final String link,
                        final ValueCallback onSuccess, final ValueCallback onError) {
        super(diskLruCache, fileTemp, loader, link, onSuccess, onError);
        // These checks run after the super call, which Java requires first, so the superclass
        // receives the arguments before they are checked.
        Preconditions.checkParameterNotNull(blurrer, "blur");
        Preconditions.checkParameterNotNull(diskLruCache, "diskLruCache");
        Preconditions.checkParameterNotNull(fileTemp, "fileTemp");
        Preconditions.checkParameterNotNull(loader, "loader");
        Preconditions.checkParameterNotNull(link, "link");
        Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
        Preconditions.checkParameterNotNull(onError, "onError");
        this.blurrer = blurrer;
    }

    @Override
    public final Object process(final File file) {
        Preconditions.checkParameterNotNull(file, "file");
        // String.valueOf on a File yields its path.
        Bitmap image = BitmapFactory.decodeFile(String.valueOf(file));
        Bitmap blur = this.blurrer.blur(image);
        // Checked after the slow decode and blur, so a dispose during that work is still seen.
        if (this.disposed) {
            image.recycle();
            blur.recycle();
            return null;
        } else {
            return new BlurResult(blur, image);
        }
    }
}
