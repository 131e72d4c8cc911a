package ru.selletor.developers_life.screen;

import android.widget.Toast;

import ru.selletor.developers_life.R;

import unnamed.Listener;

/**
 * On failure, keeps the current list, stops the refresh layout's spinner and shows a short error
 * toast.
 */
final class ShowErrorToastConsumer implements Listener {

    private ScreenView presenter;

    ShowErrorToastConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object error) {
        ScreenView.cancelLoad(this.presenter);
        ScreenView.getRefreshLayout(this.presenter).setRefreshing(false);
        Toast.makeText(this.presenter.getContext(), R.string.error_text, Toast.LENGTH_SHORT).show();
    }

}
