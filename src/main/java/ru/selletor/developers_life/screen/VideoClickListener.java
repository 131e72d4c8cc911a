/*
 * Handles a click on one post's row by passing the post's video URL to
 * PostItemView.togglePlayback.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

import unnamed.Preconditions;

final class VideoClickListener implements View.OnClickListener {
    private PostItemView holder;
    private Post item;

    VideoClickListener(PostItemView holder, Post item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View clicked) {
        String url = item.urlVideo;
        // Throws at once when the post has no video URL, instead of passing null on.
        Preconditions.requireNotNull(url, "item.urlVideo");
        PostItemView.togglePlayback(holder, url);
    }
}
