/*
 * Failure callback for a video file load: it clears the card's loading flag, drops the pending
 * load handle, fades the buttons and image back in and fades the spinner out.
 */
package ru.selletor.developers_life.screen;

import unnamed.AbstractRecord;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

final class VideoErrorHandler extends AbstractRecord implements ValueCallback {

    private PostItemView view;

    VideoErrorHandler(PostItemView view) {
        super(1);
        this.view = view;
    }

    @Override
    public final Object invoke(Object failure) {
        Throwable error = (Throwable) failure;
        Preconditions.checkParameterNotNull(error, "error");
        PostItemView.setLoadingFlag(this.view, false);
        PostItemView.disposeVideoLoadOf(this.view);
        PostItemView.showMediaOf(this.view);
        return UnitValue.INSTANCE;
    }
}
