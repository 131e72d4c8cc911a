/*
 * Contract for a tab's data: loading pages with callbacks, a paging flag, and its shared
 * ScreenState.
 */
package ru.selletor.developers_life.screen;

import unnamed.Disposable;
import unnamed.Listener;

interface PageProvider {
    Disposable loadPage(int page, Listener onSuccess, Listener onError);

    boolean isPagingEnabled();

    ScreenState getState();
}
