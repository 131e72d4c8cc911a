/*
 * Builds the error row shown in the list: a full-width view inflated from a layout whose button,
 * when clicked, pushes a unit value into the given retry sink.
 */
package ru.selletor.developers_life.screen;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.selletor.developers_life.R;

import unnamed.Sink;
import unnamed.UnitValue;

final class ErrorView extends FrameLayout {

    ErrorView(Sink retryAction, Context ctx) {
        super(ctx);
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the row cross every column of the staggered grid instead of filling one
        // column.
        layoutParams.setFullSpan(true);
        setLayoutParams(layoutParams);
        inflate(ctx, R.layout.screen_content_error, this);
        findViewById(R.id.button_view).setOnClickListener(
                view -> onRetryClicked(retryAction, view));
    }

    private static void onRetryClicked(Sink retryAction, View view) {
        retryAction.accept(UnitValue.INSTANCE);
    }
}
