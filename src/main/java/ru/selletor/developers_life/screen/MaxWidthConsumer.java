/*
 * Receives each emitted integer and passes it to the post view's scaled layout as its max width,
 * which that layout compares with its computed height.
 */
package ru.selletor.developers_life.screen;

import ru.selletor.developers_life.widget.ScaledFrameLayout;

import unnamed.Observer;
import unnamed.Preconditions;

final class MaxWidthConsumer implements Observer {

	private PostItemView view;

	MaxWidthConsumer(PostItemView postItemView) {
		this.view = postItemView;
	}

	@Override
	public final void invoke(Object obj) {
		Integer value = (Integer) obj;
		ScaledFrameLayout layout = PostItemView.getScaledLayout(this.view);
		Preconditions.requireNotNull(value, "it");
		layout.setMaxWidth(value.intValue());
	}
}
