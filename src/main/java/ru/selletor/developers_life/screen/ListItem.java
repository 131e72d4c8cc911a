package ru.selletor.developers_life.screen;

/**
 * The base type of every adapter entry. Only three subclasses get a view type.
 */
abstract class ListItem {
}
