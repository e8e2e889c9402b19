/*
 * Asks for the next page of a grid RecyclerView. After each scroll it reads the visible, total and
 * first-visible counts from the stored layout manager, and it calls loadMoreItems once the last
 * item is on screen, unless the subclass reports the last page or a load in progress.
 */
package com.jaltanex.angela.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginationGridScrollListener extends RecyclerView.OnScrollListener {
    public GridLayoutManager layoutManager;


    public PaginationGridScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLastPage() && !isLoading()) {
            // For example, 12 visible from position 48 of 60 gives 60 >= 60 and loads; a position
            // of -1 means no items, so nothing loads.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    public abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
