/*
 * Failure callback for a post image load: it drops the view's pending load handle and returns
 * unit, leaving the scaled layout with the bitmaps and tag that bind cleared.
 */
package ru.selletor.developers_life.screen;

import unnamed.AbstractRecord;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

final class ImageErrorHandler extends AbstractRecord implements ValueCallback {

    private PostItemView view;

    ImageErrorHandler(PostItemView view) {
        super(1);
        this.view = view;
    }

    @Override
    public final Object invoke(Object failure) {
        Throwable error = (Throwable) failure;
        Preconditions.checkParameterNotNull(error, "error");
        PostItemView.disposeImageLoadOf(this.view);
        return UnitValue.INSTANCE;
    }
}
