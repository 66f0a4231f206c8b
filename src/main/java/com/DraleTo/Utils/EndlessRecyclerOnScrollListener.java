/*
 * Requests pages by watching the layout manager's item count. After each request it waits until
 * the count grows past the one seen before. It then asks for the next page once a downward scroll
 * leaves at most five rows beyond the visible ones.
 */
package com.DraleTo.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (1, 2, ...) when the list is scrolled to within a few rows of its end.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager linearLayoutManager;
    private int previousTotal = 0;
    /**
     * Starts true, so the first items to arrive only record the count, and nothing is requested
     * while the list is empty.
     */
    private boolean loading = true;
    private int currentPage = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        // If a page adds no items the count never grows, so loading stays true and no further page
        // is requested.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, 20 items, 8 attached rows and the first visible row at 7 give 12 <= 12,
        // which asks for the next page; dy > 0 limits this to downward scrolls.
        if (!loading && dy > 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
