/*
 * Error callback for a video save. It tears down VideoDownloader's download state the same way
 * cancelling does, then shows a short toast with the save_error text. It returns
 * UnitValue.INSTANCE because ValueCallback needs a result.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;

final class SaveErrorCallback implements ValueCallback {
    @Override
    public final Object invoke(final Object throwable) {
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
        // The application instance serves as the context, so the toast needs no activity.
        final Context context = DLApplication.instance;
        Toast.makeText(context, R.string.save_error, Toast.LENGTH_SHORT).show();
        return UnitValue.INSTANCE;
    }
}
