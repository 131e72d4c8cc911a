/*
 * Progress bar laid out as one full-width row of a staggered grid, with the same padding on all
 * four sides.
 */
package ru.selletor.developers_life.screen;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import unnamed.Dimens;

final class ProgressSpinner extends ProgressBar {
    ProgressSpinner(Context context) {
        super(context);
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the spinner stretch across every column instead of sitting in one cell.
        layoutParams.setFullSpan(true);
        setLayoutParams(layoutParams);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int padding = 8;
        // The value 8 is converted by Dimens.toPixels with the display metrics, and the result
        // pads all sides.
        int pixels = Dimens.toPixels(metrics, padding);
        setPadding(pixels, pixels, pixels, pixels);
    }
}
