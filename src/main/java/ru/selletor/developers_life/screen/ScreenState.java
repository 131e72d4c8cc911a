package ru.selletor.developers_life.screen;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-tab state kept in static fields across activity recreation. A page of 0 or an empty items
 * list means a fresh first-page load is needed.
 */
final class ScreenState {
    final List items = new ArrayList();
    boolean loading = false;
    boolean canLoadMore = true;
    int page = 0;
    Parcelable savedState = null;
}
