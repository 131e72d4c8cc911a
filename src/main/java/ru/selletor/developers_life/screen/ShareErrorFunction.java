package ru.selletor.developers_life.screen;

import unnamed.AbstractRecord;
import unnamed.Preconditions;
import unnamed.UnitValue;
import unnamed.ValueCallback;

/**
 * Error callback for the share load. The error is only null-checked, then the load is ended and
 * nothing is reported.
 */
final class ShareErrorFunction extends AbstractRecord implements ValueCallback {

	private ShareMenuItemListener listener;

	ShareErrorFunction(ShareMenuItemListener shareMenuItemListener) {
		super(1);
		this.listener = shareMenuItemListener;
	}

	@Override
	public final Object invoke(Object obj) {
		Preconditions.checkParameterNotNull((Throwable) obj, "it");
		PostItemView.disposeVideoLoadOf(this.listener.view);
		return UnitValue.INSTANCE;
	}
}
