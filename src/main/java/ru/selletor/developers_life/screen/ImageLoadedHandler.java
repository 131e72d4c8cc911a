/*
 * Success callback for a post image load: it drops the view's pending load handle, hands the
 * background and overlay bitmaps to the scaled layout, and tags the layout with the url.
 */
package ru.selletor.developers_life.screen;

import unnamed.AbstractRecord;
import unnamed.BlurResult;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

final class ImageLoadedHandler extends AbstractRecord implements ValueCallback {

    private PostItemView view;
    private String url;

    ImageLoadedHandler(PostItemView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    @Override
    public final Object invoke(Object loaded) {
        BlurResult result = (BlurResult) loaded;
        Preconditions.checkParameterNotNull(result, "result");
        PostItemView.disposeImageLoadOf(this.view);
        PostItemView.getScaledLayout(this.view).setBitmaps(result.background, result.overlay);
        // The tag lets bind skip the reload when a post with this same url is bound again.
        PostItemView.getScaledLayout(this.view).setTag(this.url);
        return UnitValue.INSTANCE;
    }

}
