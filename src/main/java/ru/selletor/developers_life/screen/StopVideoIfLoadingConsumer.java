package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class StopVideoIfLoadingConsumer implements Observer {

	private PostItemView view;

	StopVideoIfLoadingConsumer(PostItemView postItemView) {
		this.view = postItemView;
	}

	@Override
	public final void invoke(Object obj) {
		// The emitted value is ignored. The video is stopped, the view rebuilt and media shown only
		// while a video is loading.
		if (PostItemView.isLoadingVideo(this.view)) {
			PostItemView.stopVideoOf(this.view);
			PostItemView.recreateVideoViewOf(this.view);
			PostItemView.showMediaOf(this.view);
		}
	}
}
