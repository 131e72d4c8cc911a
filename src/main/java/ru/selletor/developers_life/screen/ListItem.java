package ru.selletor.developers_life.screen;

/**
 * The base type of every adapter entry. Only three subclasses get a view type.
 */
abstract class ListItem {
    /**
     * Rows that hold no data, the error and the loading row, equal any other of their kind, so one
     * left in a tab's list by an earlier view is found too. Post compares ids.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
