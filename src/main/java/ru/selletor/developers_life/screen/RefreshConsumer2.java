package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class RefreshConsumer2 implements Observer {

	private PostItemView fragment;

	RefreshConsumer2(PostItemView postItemView) {
		this.fragment = postItemView;
	}

	@Override
	public final void invoke(Object obj) {
		// The emitted value is ignored. This always rebuilds the video view, then resets media and
		// stops the video.
		PostItemView.recreateVideoViewOf(this.fragment);
		PostItemView.resetMediaOf(this.fragment);
		PostItemView.stopVideoOf(this.fragment);
	}
}
