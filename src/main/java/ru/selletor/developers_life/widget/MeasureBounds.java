package ru.selletor.developers_life.widget;

import android.view.View;

class MeasureBounds {

	final int max;
	final int min;

	MeasureBounds(int max, int min) {
		this.max = max;
		this.min = min;
	}

	// Clamps the size of the measure spec to the bounds; a negative bound is ignored.
	static int apply(MeasureBounds bounds, int measureSpec) {
		if (bounds == null) {
			return measureSpec;
		}
		int size = View.MeasureSpec.getSize(measureSpec);
		int min = bounds.min;
		if (min >= 0) {
			size = Math.max(min, size);
		}
		// Max is applied after min, so it wins when they conflict. For example, min 200 and max
		// 150 give 150.
		int max = bounds.max;
		return View.MeasureSpec.makeMeasureSpec(max >= 0 ? Math.min(size, max) : size,
				View.MeasureSpec.getMode(measureSpec));
	}
}
