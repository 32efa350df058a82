// Small stand-in written for this project, replacing the SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows show their SwipeMenu after a horizontal swipe in the set direction. A tap
 * on a menu item calls the listener; the menu closes unless the listener returns true, and always
 * when the data changes.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private ListAdapter mWrappedAdapter;
    private SwipeMenuLayout mOpenRow;
    private float mDownX, mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private boolean mSwiping;
    private final int mTouchSlop;

    private final DataSetObserver mCloseObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenRow();
        }

        @Override
        public void onInvalidated() {
            closeOpenRow();
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    int getSwipeDirection() {
        return mDirection;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrappedAdapter != null) {
            mWrappedAdapter.unregisterDataSetObserver(mCloseObserver);
        }
        closeOpenRow();
        mWrappedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mCloseObserver);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            recordDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(ev);
                if (mOpenRow != null && mOpenRow != rowAt(mTouchPosition)) {
                    closeOpenRow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mSwiping || isHorizontalSwipe(ev)) {
                    if (!mSwiping) {
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    swipe(ev.getX() - mDownX);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void recordDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    private void swipe(float dx) {
        SwipeMenuLayout row = rowAt(mTouchPosition);
        if (row == null) {
            return;
        }
        // Opens as soon as the drag passes the touch slop toward the menu side; the library lets
        // the row follow the finger and opens only past half the menu width or on a fling.
        if (dx * mDirection < 0) {
            if (mOpenRow != row) {
                closeOpenRow();
            }
            row.openMenu();
            mOpenRow = row;
        } else if (row == mOpenRow) {
            closeOpenRow();
        }
    }

    private SwipeMenuLayout rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.closeMenu();
            mOpenRow = null;
        }
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.closeMenu();
            if (row == mOpenRow) {
                mOpenRow = null;
            }
        }
    }

    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
                row.closeMenu();
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
                row.ensureMenu();
            } else {
                row = new SwipeMenuLayout(SwipeMenuListView.this, mAdapter.getView(position, null, parent));
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
