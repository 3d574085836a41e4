/*
 * Callback for filling in a swipe menu when one is needed.
 */
package com.yy.teacher.component.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
