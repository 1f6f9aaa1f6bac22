/*
 * Reports how far a view inside a sliding panel is scrolled, measured from the edge that matters
 * for the slide direction. When sliding up it returns the distance scrolled from the top, and
 * otherwise it returns the distance still left to scroll to the bottom. A ScrollView is measured
 * from its first child exactly. ListView and RecyclerView results are estimates that treat every
 * item as having the height of one attached child. A null view, an unsupported view type, an empty
 * list or a list with no adapter gives 0.
 */
package com.quanorix.custom.maxcare.slidingpannel;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A helper class to compute the scroll position of scrollable views.
 */
public class ScrollableViewHelper {

    /**
     * A result of 0 means the view is at the edge being checked, so a caller can treat 0 as "not
     * scrolled away from that edge".
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView sv = (ScrollView) scrollableView;
                View child = sv.getChildAt(0);
                // Example: child bottom 1000, view height 400, scrollY 200 gives 1000 - 600 = 400
                // pixels left to scroll down.
                return (child.getBottom() - (sv.getHeight() + sv.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView lv = (ListView) scrollableView;
            // With no attached children the branch is skipped and the method falls through to
            // return 0.
            if (lv.getChildCount() > 0) {
                int firstVisiblePosition = lv.getFirstVisiblePosition();
                if (lv.getAdapter() == null)
                    return 0;
                if (isSlidingUp) {
                    View firstChild = lv.getChildAt(0);
                    // Assumes rows above the first visible one share its height. Example: first
                    // visible position 3, height 50, top -20 gives 150 + 20 = 170.
                    return firstChild.getHeight() * firstVisiblePosition - firstChild.getTop();
                } else {
                    View lastChild = lv.getChildAt(lv.getChildCount() - 1);
                    // Example: 20 items, last visible position 9, last child bottom 600 and height
                    // 60, list bottom 580 gives 600 + 10 * 60 - 580 = 620.
                    return lastChild.getBottom() +
                            (lv.getAdapter().getCount() - lv.getLastVisiblePosition() - 1)
                                    * lastChild.getHeight() - lv.getBottom();
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            if (rv.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (rv.getAdapter() == null)
                    return 0;
                if (isSlidingUp) {
                    View firstChild = rv.getChildAt(0);
                    // Uses decorated sizes so item decorations such as dividers are included in
                    // each item's height.
                    return rv.getChildLayoutPosition(firstChild) * layoutManager.getDecoratedMeasuredHeight(firstChild) - layoutManager.getDecoratedTop(firstChild);
                } else {
                    View lastItem = rv.getChildAt(rv.getChildCount() - 1);
                    // Items after the last attached one are counted at its decorated height.
                    return layoutManager.getDecoratedBottom(lastItem)
                            + (rv.getAdapter().getItemCount() - rv.getChildLayoutPosition(lastItem) - 1)
                            * layoutManager.getDecoratedMeasuredHeight(lastItem) - rv.getBottom();
                }
            }
        }
        return 0;
    }
}
