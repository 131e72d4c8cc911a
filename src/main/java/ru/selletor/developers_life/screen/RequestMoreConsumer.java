/*
 * On any event, asks the presenter for the next page with the flag false; the event value is
 * ignored.
 */
package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class RequestMoreConsumer implements Observer {

    private ScreenView presenter;

    RequestMoreConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object event) {
        ScreenView.requestMore(this.presenter, false);
    }
}
