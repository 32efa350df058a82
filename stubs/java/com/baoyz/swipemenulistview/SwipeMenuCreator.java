// Small stand-in written for this project, replacing the SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
