/*
 * Shows or hides an empty-state view depending on whether a RecyclerView's adapter holds any
 * items. setRecyclerView captures the adapter present at that moment, and setEmptyView supplies
 * the view. attach registers an observer on the captured adapter, and every change, insert or
 * remove notification re-checks the item count. The check runs only while emptyEnabled is true,
 * and the RecyclerView must already have its adapter when setRecyclerView is called, or no
 * observer is registered.
 */
package com.dravivia.pos.presentation.view.component.SwipeToLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;

public class EmptyViewWrapper {

    private static final String TAG = "EmptyViewWrapper";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private View emptyView;

    /**
     * Starts false, so the empty view is not touched until setEmptyEnabled(true) is called.
     */
    private boolean emptyEnabled;

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;

        if(recyclerView != null){
            // The adapter is read only once, here, so an adapter set on the RecyclerView later is
            // not observed.
            adapter = recyclerView.getAdapter();
        }
    }

    public void setEmptyView(View emptyView){
        this.emptyView = emptyView;
    }

    public void attach(){
        registerObserver();
    }

    private void updateEmptyView(){
        // When any condition fails the visibility is left as it was; e.g. with emptyEnabled false,
        // a list of zero items keeps whatever visibility the empty view already had.
        if(emptyView != null && recyclerView.getAdapter() != null && emptyEnabled){
            boolean showEmptyView = recyclerView.getAdapter().getItemCount() == 0;
            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only change, insert and remove notifications re-check; moved ranges and in-place item
     * changes leave the empty view alone.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            Logger.t(TAG).d("AdapterDataObserver onChanged");
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Logger.t(TAG).d("AdapterDataObserver onItemRangeInserted");
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            Logger.t(TAG).d("AdapterDataObserver onItemRangeRemoved");
            updateEmptyView();
        }
    };

    public void registerObserver() {
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    public boolean isEmptyEnabled() {
        return emptyEnabled;
    }

    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }
}
