/*
 * Sizes its height as width times an aspect ratio, capped by maxWidth; when the cap applies,
 * children are laid out in a centred column of the narrower scaled width. Drawing fills a gray
 * color, fills the side bands with the background bitmap scaled across the full width, draws the
 * overlay into the column, then draws the children on top.
 */
package ru.selletor.developers_life.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.selletor.developers_life.R;

public final class ScaledFrameLayout extends FrameLayout {

	private float aspectRatio;
	private Bitmap backgroundBitmap;
	private int backgroundColor;
	private Bitmap overlayBitmap;
	/**
	 * Despite its name it caps the measured height; at its default 0 any positive height is capped
	 * to 0.
	 */
	private int maxWidth;
	private int scaledWidth;
	private int sideInset;

	public ScaledFrameLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setWillNotDraw(false);
		this.backgroundColor = getResources().getColor(R.color.gray);
	}

	public final void setMaxWidth(int maxWidth) {
		if (maxWidth != this.maxWidth) {
			this.maxWidth = maxWidth;
			requestLayout();
		}
	}

	/**
	 * Arguments are height then width, and layout is only requested when the ratio changes.
	 */
	public final void setAspectRatio(int height, int width) {
		float aspectRatio = ((float) height) / ((float) width);
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	public final void setBitmaps(Bitmap background, Bitmap overlay) {
		if (background != this.backgroundBitmap || overlay != this.overlayBitmap) {
			this.backgroundBitmap = background;
			this.overlayBitmap = overlay;
			invalidate();
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawColor(this.backgroundColor);
		// The background is drawn only when side insets exist, filling the bands around the
		// column.
		if (this.sideInset > 0 && this.backgroundBitmap != null) {
			int height = this.backgroundBitmap.getHeight();
			int width = this.backgroundBitmap.getWidth();
			// The background is scaled to full width keeping its ratio and cropped equally top and
			// bottom. For example, a 100×50 bitmap in a 400×100 view scales to 200 high, giving a
			// crop of 50, drawn from -50 to 150.
			int crop = (((getWidth() * height) / width) - getHeight()) / 2;
			canvas.drawBitmap(this.backgroundBitmap, new Rect(0, 0, width, height),
					new Rect(0, -crop, getWidth(), getHeight() + crop), null);
		}
		if (this.overlayBitmap != null) {
			int height = this.overlayBitmap.getHeight();
			int width = this.overlayBitmap.getWidth();
			canvas.drawBitmap(this.overlayBitmap, new Rect(0, 0, width, height),
					new Rect(this.sideInset, 0, getWidth() - this.sideInset, getHeight()),
					null);
		}
		super.draw(canvas);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// With width 400, ratio 0.75 and maxWidth 200, height 300 is capped to 200 and scaledWidth
		// becomes 200*400/300 = 266, keeping the ratio.
		int height = (int) (((float) size) * this.aspectRatio);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (height > this.maxWidth) {
			heightSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, mode);
			this.scaledWidth = (this.maxWidth * size) / height;
		} else {
			this.scaledWidth = size;
			heightSpec = MeasureSpec.makeMeasureSpec(height, mode);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getWidth();
		// Continuing the example, the inset is (400-266)/2 = 67 on each side; it is 0 when
		// scaledWidth is unset or not narrower than the view.
		this.sideInset = (this.scaledWidth <= 0 || width <= this.scaledWidth) ? 0 :
				(width - this.scaledWidth) / 2;
		if (this.sideInset > 0) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Every child fills the column, bypassing FrameLayout's gravity and margin
				// handling.
				getChildAt(i).layout(this.sideInset, 0, getWidth() - this.sideInset, getHeight());
			}
			return;
		}
		super.onLayout(changed, left, top, right, bottom);
	}
}
