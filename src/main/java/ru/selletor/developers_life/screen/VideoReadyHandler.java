/*
 * Success callback for a video file load: it starts the card's current video view on the file,
 * drops the pending load handle and fades every overlay out. The loading flag stays set while the
 * video plays.
 */
package ru.selletor.developers_life.screen;

import java.io.File;

import unnamed.AbstractRecord;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

final class VideoReadyHandler extends AbstractRecord implements ValueCallback {

    private PostItemView view;

    VideoReadyHandler(PostItemView view) {
        super(1);
        this.view = view;
    }

    @Override
    public final Object invoke(Object loaded) {
        File file = (File) loaded;
        Preconditions.checkParameterNotNull(file, "file");
        PostItemView.getVideoView(this.view).play(file);
        PostItemView.disposeVideoLoadOf(this.view);
        PostItemView.hideItemViews(this.view);
        return UnitValue.INSTANCE;
    }
}
