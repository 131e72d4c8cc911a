/*
 * Builds a horizontal bottom bar of equal-width items, each an inflated view with an icon above
 * its label, where the selected item has full alpha and 14sp text and the others 0.54 alpha and
 * 12sp. A click on the selected item only notifies the listener; a click on another item notifies
 * it, then animates the new item's text up and the old one's down. The selected index is read as
 * each item is added, so setSelectionListener must run before addItem for the initial selection to
 * be styled.
 */
package ru.selletor.developers_life.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.selletor.developers_life.R;

import unnamed.Dimens;
import unnamed.Listener;

public final class BottomBarLinearLayout extends LinearLayout {

	private LayoutInflater inflater;
	private int maxItemWidth;
	/**
	 * Holds the child position an item had when added; it defaults to 0, so the first item starts
	 * selected.
	 */
	private int selectedIndex;
	private Listener selectionListener;
	private View selectedView;
	private float selectedAlpha = 1f;
	private float unselectedAlpha = 0.54f;
	/**
	 * Set only by the growing text animation; while true, clicks on unselected items are dropped.
	 */
	private boolean animating;

	public BottomBarLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setOrientation(HORIZONTAL);
		this.inflater = LayoutInflater.from(context);
		this.maxItemWidth = dipToPx(168);
	}

	public final void addItem(int drawableRes, int stringRes) {
		Drawable drawable = getResources().getDrawable(drawableRes);
		int intrinsicHeight = drawable.getIntrinsicHeight();
		int drawablePadding = dipToPx(2);
		int bottomPadding = dipToPx(8);
		int leftPadding = dipToPx(12);
		int rightPadding = dipToPx(12);
		int topPadding = dipToPx(6);
		int textSize = spToPx(12);
		int selectedTextSize = spToPx(14);
		int minHeight = dipToPx(56);
		View item =
				this.inflater.inflate(R.layout.view_bottom_bar_item, this, false);
		// Height uses the selected text size, so the item does not grow when selected; at scale 1
		// with a 24 px icon, 24+6+2+14+8 = 54 is raised to the 56 minimum.
		item.setMinimumHeight(
				Math.max(intrinsicHeight + topPadding + drawablePadding + selectedTextSize + bottomPadding,
						minHeight));
		item.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		// Taken before addView, this equals the new item's index, which the click lambda keeps.
		int childCount = getChildCount();
		item.setOnClickListener(
				clicked -> selectItem(childCount, item, selectedTextSize, textSize, clicked));
		TextView textView = item.findViewById(R.id.text_view);
		textView.setCompoundDrawablePadding(drawablePadding);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		textView.setText(stringRes);
		if (childCount == this.selectedIndex) {
			textView.setAlpha(this.selectedAlpha);
			// The sizes are already in pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			this.selectedView = item;
		} else {
			textView.setAlpha(this.unselectedAlpha);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// Width 0 with weight 1 splits the width equally.
		addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public final void setSelectionListener(int selectedIndex, Listener listener) {
		this.selectionListener = listener;
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// Total width is capped at 168dp per item: three items at 168 px each limit a 720 px spec
		// to 504, keeping its mode.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(Math.min(size, this.maxItemWidth * childCount), mode), heightMeasureSpec);
	}

	private int dipToPx(int dp) {
		return Dimens.toPixels(getResources().getDisplayMetrics(), dp);
	}

	private int spToPx(int sp) {
		return Dimens.spToPixels(getResources().getDisplayMetrics(), sp);
	}

	private void selectItem(int index, View view, int selectedTextSize, int unselectedTextSize,
			View clickedView) {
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
			float textSize = textView.getTextSize();
			// growth is the gap from the current to the selected size; growText adds growth times
			// the animated fraction, so 12 px passes 13 at half and ends at 14.
			float growth = Math.abs(textSize - selectedTextSize);
			textView.animate().alpha(this.selectedAlpha).setUpdateListener(
					valueAnimator -> growText(textView, textSize, growth, valueAnimator))
					.withStartAction(this::startAnimation).withEndAction(this::endAnimation);
			// The old item shrinks by the same rule; its animation does not touch animating, so
			// only the growing one gates clicks.
			if (!(this.selectedView == null || this.selectedView == view)) {
				TextView oldTextView = this.selectedView.findViewById(R.id.text_view);
				float oldTextSize = oldTextView.getTextSize();
				float shrink = Math.abs(oldTextSize - unselectedTextSize);
				oldTextView.animate().alpha(this.unselectedAlpha).setUpdateListener(
						valueAnimator -> shrinkText(oldTextView, oldTextSize, shrink, valueAnimator));
			}
			this.selectedView = view;
		}
	}

	private static void growText(TextView textView, float from, float growth, ValueAnimator valueAnimator) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, from + (growth * valueAnimator.getAnimatedFraction()));
	}

	private static void shrinkText(TextView textView, float from, float shrink,
			ValueAnimator valueAnimator) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, from - (shrink * valueAnimator.getAnimatedFraction()));
	}

	private void startAnimation() {
		this.animating = true;
	}

	private void endAnimation() {
		this.animating = false;
	}
}
