/*
 * Success callback for a video save, given the written File. It tears down VideoDownloader's state
 * the same way cancelling does, asks the media scanner to index the file as MP4 video, and shows a
 * long toast naming the folder the file was saved to.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import java.io.File;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;

final class SaveSuccessCallback implements ValueCallback {
    @Override
    public final Object invoke(final Object outputFile) {
        // Any other argument type fails here with a ClassCastException, before any state is reset.
        final File savedFile = (File) outputFile;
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
        final Context context = DLApplication.instance;
        // A null listener means the scan runs without reporting completion.
        MediaScannerConnection.scanFile(
                context,
                new String[]{savedFile.getPath()},
                new String[]{"video/mp4"},
                null
        );
        final Resources resources = context.getResources();
        // The folder path is appended directly after the string resource; no separator is added
        // here.
        String toastText = resources.getString(R.string.save_success) + savedFile.getParent();
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
        return UnitValue.INSTANCE;
    }
}
