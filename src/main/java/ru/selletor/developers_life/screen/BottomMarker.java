package ru.selletor.developers_life.screen;

/**
 * The loading row at the end of the list.
 */
final class BottomMarker extends ListItem {
}
