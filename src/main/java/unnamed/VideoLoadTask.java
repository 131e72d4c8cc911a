/*
 * A FileLoadTask whose process step returns the loaded file unchanged, without decoding it. Its
 * argument checks follow the super call, so the superclass receives the arguments before they are
 * validated.
 */
package unnamed;

import java.io.File;

final class VideoLoadTask extends FileLoadTask {
    public VideoLoadTask(final DiskCache diskLruCache, final File fileTemp, final UrlFetcher loader,
                         final String link, final ValueCallback onSuccess, final ValueCallback onError) {
        super(diskLruCache, fileTemp, loader, link, onSuccess, onError);

        Preconditions.checkParameterNotNull(diskLruCache, "diskLruCache");
        Preconditions.checkParameterNotNull(fileTemp, "fileTemp");
        Preconditions.checkParameterNotNull(loader, "loader");
        Preconditions.checkParameterNotNull(link, "link");
        Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
        Preconditions.checkParameterNotNull(onError, "onError");
    }

    @Override
    public final Object process(final File file) {
        // A null file fails here instead of being returned.
        Preconditions.checkParameterNotNull(file, "file");
        return file;
    }
}
