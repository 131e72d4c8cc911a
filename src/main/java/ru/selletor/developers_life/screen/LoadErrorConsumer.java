/*
 * On a load failure, marks the screen state as loading, ends the pending load and shows the error
 * pane.
 */
package ru.selletor.developers_life.screen;

import unnamed.Listener;

final class LoadErrorConsumer implements Listener {

    private ScreenView presenter;

    LoadErrorConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object error) {
        ScreenView.getState(this.presenter).loading = true;
        ScreenView.cancelLoad(this.presenter);
        ScreenView.showErrorPaneOf(this.presenter);
    }

}
