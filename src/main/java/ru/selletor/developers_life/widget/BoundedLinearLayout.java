/*
 * Measures as a LinearLayout whose width and height specs are first clamped by MeasureBounds to
 * bounds read from styled attributes; without an attribute set both bounds stay null and the specs
 * pass through unchanged.
 */
package ru.selletor.developers_life.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ru.selletor.developers_life.StyleableAttrs;

public final class BoundedLinearLayout extends LinearLayout {

	private MeasureBounds heightBounds;
	private MeasureBounds widthBounds;

	public BoundedLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		if (attributeSet != null) {
			TypedArray attributes =
					getContext().obtainStyledAttributes(attributeSet,
							StyleableAttrs.BoundedLinearLayout);
			// Indices 1 and 3 give max and min height, 0 and 2 max and min width; an absent
			// attribute yields -1, which apply ignores.
			this.heightBounds = new MeasureBounds(
					attributes.getDimensionPixelSize(1, -1),
					attributes.getDimensionPixelSize(3, -1));
			this.widthBounds = new MeasureBounds(
					attributes.getDimensionPixelSize(0, -1),
					attributes.getDimensionPixelSize(2, -1));
			attributes.recycle();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureBounds.apply(this.widthBounds, widthMeasureSpec),
				MeasureBounds.apply(this.heightBounds, heightMeasureSpec));
	}
}
