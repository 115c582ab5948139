/*
 * Stand-in for the com.baoyz swipemenulistview library, which no registry serves: a small working
 * replacement written from this app's callers.
 */
package com.baoyz.swipemenulistview;

/** Fills the menu that a row of SwipeMenuListView shows when swiped. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
