/*
 * Value sent from the scroll listener to its consumer: the new scroll state and the vertical
 * scroll offset.
 */
package ru.selletor.developers_life.screen;

final class ScrollState {

    private int state;
    private int unused; // always 0
    private int offset;

    ScrollState(int state, int unused, int offset) {
        this.state = state;
        this.unused = 0;
        this.offset = offset;
    }
}
