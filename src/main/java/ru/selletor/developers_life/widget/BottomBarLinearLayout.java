package ru.selletor.developers_life.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.selletor.developers_life.R;

import unnamed.Dimens;
import unnamed.Listener;

/**
 * Horizontal bar of equal-width items. The selected label is opaque with larger text; the others
 * use 0.54 alpha and smaller text.
 */
public final class BottomBarLinearLayout extends LinearLayout {

	private LayoutInflater inflater;
	private int maxItemWidth;
	private int selectedIndex;
	private Listener selectionListener;
	private View selectedView;
	private float selectedAlpha = 1f;
	private float unselectedAlpha = 0.54f;
	private boolean animating;

	public BottomBarLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setOrientation(HORIZONTAL);
		this.inflater = LayoutInflater.from(context);
		// Each item may take at most 168 dp; onMeasure applies the cap.
		this.maxItemWidth = dipToPx(168);
	}

	/**
	 * An item's index is the child count when it is added, so add items in display order. Call
	 * setSelectionListener first, or the initial item is not styled as selected.
	 */
	public final void addItem(int i, int stringRes) {
		Drawable drawable = getResources().getDrawable(i);
		int intrinsicHeight = drawable.getIntrinsicHeight();
		int dipToPx = dipToPx(2);
		int dipToPx2 = dipToPx(8);
		int dipToPx3 = dipToPx(12);
		int dipToPx4 = dipToPx(12);
		int dipToPx5 = dipToPx(6);
		int dipToPxAlt = dipToPxAlt(12);
		int dipToPxAlt2 = dipToPxAlt(14);
		int dipToPx6 = dipToPx(56);
		View inflate =
				this.inflater.inflate(R.layout.view_bottom_bar_item, this, false);
		// Height fits top padding, icon, drawable padding, selected text size and bottom padding,
		// but is never below 56 dp.
		inflate.setMinimumHeight(
				Math.max(intrinsicHeight + dipToPx5 + dipToPx + dipToPxAlt2 + dipToPx2, dipToPx6));
		inflate.setPadding(dipToPx3, dipToPx5, dipToPx4, dipToPx2);
		int childCount = getChildCount();
		inflate.setOnClickListener(
				it -> selectItem(childCount, inflate, dipToPxAlt2, dipToPxAlt, it));
		TextView textView = (TextView) inflate.findViewById(R.id.text_view);
		textView.setCompoundDrawablePadding(dipToPx);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		textView.setText(stringRes);
		if (childCount == this.selectedIndex) {
			textView.setAlpha(this.selectedAlpha);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, since the sizes are already in pixels.
			textView.setTextSize(0, (float) dipToPxAlt2);
			this.selectedView = inflate;
		} else {
			textView.setAlpha(this.unselectedAlpha);
			textView.setTextSize(0, (float) dipToPxAlt);
		}
		// Width 0 with weight 1 splits the width equally. -2 is WRAP_CONTENT.
		addView(inflate, new LayoutParams(0, -2, 1));
	}

	public final void setSelectionListener(int i, Listener listener) {
		this.selectionListener = listener;
		this.selectedIndex = i;
	}

	@Override
	protected final void onMeasure(int i, int i2) {
		int size = MeasureSpec.getSize(i);
		int childCount = getChildCount();
		int i3 = this.maxItemWidth;
		int mode = MeasureSpec.getMode(i);
		// Caps total width at 168 dp per item and keeps the mode. For example, 4 items at density
		// 2 with a 1440 px spec give min(1440, 336 × 4) = 1344.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(Math.min(size, i3 * childCount), mode), i2);
	}

	private int dipToPx(int i) {
		return Dimens.toPixels(getResources().getDisplayMetrics(), i);
	}

	private int dipToPxAlt(int i) {
		return Dimens.toPixelsAlt(getResources().getDisplayMetrics(), i);
	}

	private void selectItem(int index, View view, int selectedTextSize, int unselectedTextSize,
			View clickedView) {
		// Tapping the selected item only notifies the listener again, with no animation.
		if (index == this.selectedIndex) {
			if (this.selectionListener != null) {
				this.selectionListener.invoke(index);
			}
		} else if (!this.animating) {
			this.selectedIndex = index;
			if (this.selectionListener != null) {
				this.selectionListener.invoke(index);
			}
			TextView textView = view.findViewById(R.id.text_view);
			float f = (float) selectedTextSize;
			float textSize = textView.getTextSize();
			// The label grows by |target − current| times the animated fraction. For example, 36
			// px to 42 px passes 39 px halfway.
			float abs = Math.abs(textSize - f);
			textView.animate().alpha(this.selectedAlpha).setUpdateListener(
					valueAnimator -> growText(textView, textSize, abs, valueAnimator))
					.withStartAction(this::startAnimation).withEndAction(this::endAnimation);
			// The old label shrinks only if there is one and it is a different view.
			if (!(this.selectedView == null || this.selectedView == view)) {
				TextView textView2 = this.selectedView.findViewById(R.id.text_view);
				float f2 = (float) unselectedTextSize;
				float textSize2 = textView2.getTextSize();
				float abs2 = Math.abs(textSize2 - f2);
				textView2.animate().alpha(this.unselectedAlpha).setUpdateListener(
						valueAnimator -> shrinkText(textView2, textSize2, abs2, valueAnimator));
			}
			this.selectedView = view;
		}
	}

	private static void growText(TextView textView, float f, float f2, ValueAnimator valueAnimator) {
		textView.setTextSize(0, f + (f2 * valueAnimator.getAnimatedFraction()));
	}

	private static void shrinkText(TextView textView, float f, float f2,
			ValueAnimator valueAnimator) {
		textView.setTextSize(0, f - (f2 * valueAnimator.getAnimatedFraction()));
	}

	private void startAnimation() {
		this.animating = true;
	}

	private void endAnimation() {
		this.animating = false;
	}
}
