package ru.selletor.developers_life.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ru.selletor.developers_life.R;

/**
 * Height follows width × aspect ratio, capped at maxWidth. When capped, children are narrowed into
 * a centred band, and the background bitmap fills the sides.
 */
public final class ScaledFrameLayout extends FrameLayout {

	private float aspectRatio;
	private Bitmap backgroundBitmap;
	private int backgroundColor;
	private Bitmap overlayBitmap;
	private int maxWidth;
	private int scaledWidth;
	private int sideInset;

	public ScaledFrameLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Without this a ViewGroup may skip draw, losing the colour and bitmaps.
		setWillNotDraw(false);
		this.backgroundColor = getResources().getColor(R.color.gray);
	}

	public final void setMaxWidth(int i) {
		if (i != this.maxWidth) {
			this.maxWidth = i;
			requestLayout();
		}
	}

	public final void setAspectRatio(int i, int i2) {
		// For example, setAspectRatio(9, 16) gives 0.5625, so a 1080 px width asks for a 607 px
		// height.
		float f = ((float) i) / ((float) i2);
		if (f != this.aspectRatio) {
			this.aspectRatio = f;
			requestLayout();
		}
	}

	public final void setBitmaps(Bitmap bitmap, Bitmap bitmap2) {
		if (bitmap != this.backgroundBitmap || bitmap2 != this.overlayBitmap) {
			this.backgroundBitmap = bitmap;
			this.overlayBitmap = bitmap2;
			invalidate();
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawColor(this.backgroundColor);
		if (this.sideInset > 0 && this.backgroundBitmap != null) {
			int height = this.backgroundBitmap.getHeight();
			int width = this.backgroundBitmap.getWidth();
			int height2 = getHeight();
			int width2 = getWidth();
			// The background is scaled to full width keeping its ratio and cropped equally top and
			// bottom. For example, a 100×50 bitmap in a 400×100 view scales to 200 high, giving i
			// = 50, drawn from -50 to 150.
			int i = (((width2 * height) / width) - height2) / 2;
			canvas.drawBitmap(this.backgroundBitmap, new Rect(0, 0, width, height),
					new Rect(0, -i, width2, height2 + i), null);
		}
		// The overlay is stretched into the centred band between the insets.
		if (this.overlayBitmap != null) {
			int height3 = this.overlayBitmap.getHeight();
			int width3 = this.overlayBitmap.getWidth();
			int height4 = getHeight();
			int width4 = getWidth();
			canvas.drawBitmap(this.overlayBitmap, new Rect(0, 0, width3, height3),
					new Rect(this.sideInset, 0, width4 - this.sideInset, height4),
					null);
		}
		// Children draw after the bitmaps, on top of them.
		super.draw(canvas);
	}

	@Override
	protected final void onMeasure(int i, int i2) {
		int i3;
		int size = MeasureSpec.getSize(i);
		int i4 = (int) (((float) size) * this.aspectRatio);
		int mode = MeasureSpec.getMode(i2);
		// When capped, height becomes maxWidth and scaledWidth shrinks by the same ratio. For
		// example, width 1080, ratio 1.0 and maxWidth 720 give height 720 and scaledWidth 720.
		// Only the mode of the height spec is kept.
		if (i4 > this.maxWidth) {
			i3 = MeasureSpec.makeMeasureSpec(this.maxWidth, mode);
			this.scaledWidth = (this.maxWidth * size) / i4;
		} else {
			this.scaledWidth = size;
			i3 = MeasureSpec.makeMeasureSpec(i4, mode);
		}
		super.onMeasure(i, i3);
	}

	@Override
	protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
		int width = getWidth();
		// The inset is half the spare width. It is 0 before measuring or when the content fits.
		this.sideInset = (this.scaledWidth <= 0 || width <= this.scaledWidth) ? 0 :
				(width - this.scaledWidth) / 2;
		// Each child fills the centred band at full height, and its own layout params are ignored.
		if (this.sideInset > 0) {
			int childCount = getChildCount();
			for (int i5 = 0; i5 < childCount; i5++) {
				View childAt = getChildAt(i5);
				int height = getHeight();
				int width2 = getWidth();
				int i6 = this.sideInset;
				childAt.layout(i6, 0, width2 - i6, height);
			}
			return;
		}
		super.onLayout(z, i, i2, i3, i4);
	}
}
