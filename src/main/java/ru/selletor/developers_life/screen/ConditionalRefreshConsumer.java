package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class ConditionalRefreshConsumer implements Observer {

	private PostItemView fragment;

	ConditionalRefreshConsumer(PostItemView postItemView) {
		this.fragment = postItemView;
	}

	@Override
	public final void invoke(Object obj) {
		// The emitted value is ignored. The video is stopped, the view rebuilt and media shown only
		// while a video is loading.
		if (PostItemView.isLoadingVideo(this.fragment)) {
			PostItemView.stopVideoOf(this.fragment);
			PostItemView.recreateVideoViewOf(this.fragment);
			PostItemView.showMediaOf(this.fragment);
		}
	}
}
