/*
 * On an event, takes the error row out of the list and asks for more with the flag true, while
 * RequestMoreConsumer passes false.
 */
package ru.selletor.developers_life.screen;

import unnamed.Observer;

final class RemoveItemConsumer implements Observer {

    private ScreenView presenter;

    RemoveItemConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object event) {
        ScreenView.getState(this.presenter).items.remove(ScreenView.getErrorItem(this.presenter));
        ScreenView.requestMore(this.presenter, true);
    }
}
