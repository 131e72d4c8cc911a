/*
 * Ignores the emitted value and, with no loading check, rebuilds the post view's video view,
 * resets its media, then stops its video.
 */
package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class ResetVideoConsumer implements Observer {

	private PostItemView view;

	ResetVideoConsumer(PostItemView postItemView) {
		this.view = postItemView;
	}

	@Override
	public final void invoke(Object obj) {
		PostItemView.recreateVideoViewOf(this.view);
		PostItemView.resetMediaOf(this.view);
		PostItemView.stopVideoOf(this.view);
	}
}
