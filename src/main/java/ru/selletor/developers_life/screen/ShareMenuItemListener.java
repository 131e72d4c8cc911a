package ru.selletor.developers_life.screen;

import android.view.MenuItem;

import unnamed.MediaCache;
import unnamed.Preconditions;

final class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {

	final PostItemView view;
	final Post item;

	ShareMenuItemListener(PostItemView postItemView, Post post) {
		this.view = postItemView;
		this.item = post;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem it) {
		PostItemView postItemView = this.view;
		MediaCache mediaCache = PostItemView.getMediaCache(postItemView);
		String urlVideo = this.item.urlVideo;
		// A post without a video URL fails here, before any load starts.
		Preconditions.requireNotNull(urlVideo, "item.urlVideo");
		// The load handle is kept on the view. Both callbacks end it when the load finishes. Returning true consumes the click.
		PostItemView.setVideoLoading(postItemView,
			mediaCache.loadVideo(urlVideo, new ShareFileFunction(this), new ShareErrorFunction(this)));
		return true;
	}
}
