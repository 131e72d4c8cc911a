/*
 * Tears down the current download when the progress dialog is cancelled. The URL is cleared, so
 * startDownload does nothing until a new one is set. The task is disposed and its reference
 * dropped, and the dialog is dismissed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(final DialogInterface dialog) {
        VideoDownloader.videoUrl = null;
        Disposable disposable = VideoDownloader.downloadTask;
        if (disposable != null) {
            disposable.dispose();
            VideoDownloader.downloadTask = null;
        }
        final ProgressDialog dialogTemp = VideoDownloader.progressDialog;
        if (dialogTemp != null) {
            dialogTemp.dismiss();
        }
    }
}
