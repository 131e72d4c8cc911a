package ru.selletor.developers_life.screen;

/**
 * The error row at the end of the list.
 */
final class ErrorItem extends ListItem {
}
