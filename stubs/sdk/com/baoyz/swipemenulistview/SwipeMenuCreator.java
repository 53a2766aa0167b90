// Stand-in for SwipeMenuListView, which no registry serves: fills the menu of each row view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
