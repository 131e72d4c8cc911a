/*
 * Loads, downloads and clears cached media; each load returns a Disposable and reports results and
 * errors through ValueCallbacks.
 */
package unnamed;

import java.io.File;

public interface MediaCache {


    Disposable download(File downloads, String link, ValueCallback onSuccess, ValueCallback error);

    Disposable loadImage(String link, ValueCallback onSuccess, ValueCallback error);

    void clear();

    Disposable loadVideo(String link, ValueCallback onSuccess, ValueCallback error);
}
