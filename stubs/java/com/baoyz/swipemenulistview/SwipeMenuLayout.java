// Small stand-in written for this project, replacing the SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * One list row: the adapter's content view beside a menu row that stays hidden until the row is
 * swiped.
 */
public class SwipeMenuLayout extends LinearLayout {

    private final SwipeMenuListView mList;
    private final LinearLayout mMenuView;
    private View mContentView;
    private SwipeMenu mMenu;
    private int mPosition;

    SwipeMenuLayout(SwipeMenuListView list, View contentView) {
        super(list.getContext());
        mList = list;
        setOrientation(HORIZONTAL);
        setContentView(contentView);
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(HORIZONTAL);
        mMenuView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (list.getSwipeDirection() == SwipeMenuListView.DIRECTION_RIGHT) {
            addView(mMenuView, 0, params);
        } else {
            addView(mMenuView, params);
        }
        ensureMenu();
    }

    void setContentView(View view) {
        if (view == mContentView) {
            return;
        }
        int index = 0;
        if (mContentView != null) {
            index = indexOfChild(mContentView);
            removeView(mContentView);
        }
        mContentView = view;
        addView(view, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    void ensureMenu() {
        if (mMenu != null || mList.getMenuCreator() == null) {
            return;
        }
        // Built once per row and never given the row's view type; the library tags each new menu
        // with it so the creator can differ by type.
        mMenu = new SwipeMenu(getContext());
        mList.getMenuCreator().create(mMenu);
        List<SwipeMenuItem> items = mMenu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
            mMenuView.addView(itemView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only shows the menu row at once; the library slides the content with the finger and animates
     * opening and closing.
     */
    void openMenu() {
        ensureMenu();
        mMenuView.setVisibility(VISIBLE);
    }

    void closeMenu() {
        mMenuView.setVisibility(GONE);
    }

    public boolean isOpen() {
        return mMenuView.getVisibility() == VISIBLE;
    }

    public View getContentView() {
        return mContentView;
    }

    /** The row of menu item views, in the order the creator added the items. */
    public LinearLayout getMenuView() {
        return mMenuView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }
}
