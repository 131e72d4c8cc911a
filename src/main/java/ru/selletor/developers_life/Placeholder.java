/*
 * Empty final class with no members and nothing to call.
 */
package ru.selletor.developers_life;

public final class Placeholder {
}
