/*
 * Holds the state of one video download in static fields shared with the cancel and save
 * callbacks. setVideoUrl picks the video, and startDownload saves it into a subfolder of the
 * public Movies directory. When the download ends or is cancelled, the callbacks clear the URL,
 * dispose the task and dismiss the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;

import ru.selletor.developers_life.DLApplication;

public final class VideoDownloader {
    static String videoUrl;
    static Disposable downloadTask;
    static ProgressDialog progressDialog;

    public static void startDownload() {
        // Without a URL nothing starts; the callbacks set it to null when a download ends.
        if (videoUrl == null) {
            return;
        }
        final String movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        final File dirMovies = new File(movies + "/Developers_Life");
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The Disposable is kept so the cancel and save callbacks can dispose it.
        downloadTask = DLApplication.mediaCache.download(
                dirMovies,
                videoUrl,
                new SaveSuccessCallback(),
                new SaveErrorCallback()
        );
    }

    public static void setProgressDialog(final ProgressDialog progress) {
        progressDialog = progress;
        if (progress != null) {
            progress.setOnCancelListener(new DownloadCancelListener());
            // A non-null task means a download is running, so a dialog attached mid-download is
            // shown at once.
            if (downloadTask != null) {
                progress.show();
            }
        }
    }

    public static void setVideoUrl(final String url) {
        videoUrl = url;
    }
}
