package ru.selletor.developers_life.screen;

/**
 * The loading row at the end of the list. Any two are equal, so a row left in the tab's list by
 * an earlier view is found too.
 */
final class BottomMarker extends ListItem {
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BottomMarker;
    }

    @Override
    public int hashCode() {
        return 2;
    }
}
