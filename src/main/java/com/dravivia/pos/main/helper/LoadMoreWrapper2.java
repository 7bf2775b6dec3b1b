/*
 * Wraps another RecyclerView adapter and adds one load-more footer after its items, but only when
 * a footer view or layout id has been given. Positions before the footer, and all view types
 * except LOAD_MORE_VIEW_TYPE, are passed to the inner adapter. Each time the footer is bound it
 * asks the OnLoadMoreListener for more data. It then shows either a loading child or a
 * no-more-data child, and hides itself while the inner list is shorter than one page. In grid and
 * staggered layouts the footer spans the full row.
 */
package com.dravivia.pos.main.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dravivia.pos.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.utils.WrapperUtils;

/**
 * 加载更多的包装类，使用时需要注意添加{@link OnLoadMoreListener}回调
 */
public class LoadMoreWrapper2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This type must differ from every view type the inner adapter returns, or the footer would be
     * created for the wrong positions.
     */
    public static final int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE - 2;
    
    /**
     * Pages shorter than this hide the footer. A pageSize of 0 in the constructor keeps the
     * default of 20.
     */
    private int pageSize = 20;                         // 单页条目数
    private boolean noMoreData = false;                // 没有更多数据
    private RecyclerView.Adapter innerAdapter;
    private OnLoadMoreListener loadMoreListener;
    
    //Load more view
    private View footerView;
    private int loadMoreLayoutId;

    public LoadMoreWrapper2(RecyclerView.Adapter innerAdapter, int pageSize) {
        this.innerAdapter = innerAdapter;
        if(pageSize != 0) {
            this.pageSize = pageSize;
        }
    }

    /**
     * 设置没有更多的数据
     * @param noMoreData true or false
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // The inner item count equals the footer's position, so only the footer is rebound to
        // switch its children.
        notifyItemChanged(innerAdapter.getItemCount());
    }

    private boolean hasLoadMoreView() {
        return footerView != null || loadMoreLayoutId != 0;
    }

    /**
     * If is load more position.
     */
    private boolean isLoadMorePosition(int position) {
        // Any position at or past the inner count is the footer, and only when a footer has been
        // configured.
        return hasLoadMoreView() && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return LOAD_MORE_VIEW_TYPE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            // A supplied footer View takes precedence over a layout id when both are set.
            return footerView != null ?
                    ViewHolder.createViewHolder(parent.getContext(), footerView) :
                    ViewHolder.createViewHolder(parent.getContext(), parent, loadMoreLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
        	// This fires on every bind of the footer, even when the footer is hidden or noMoreData
        	// is set, so the listener must ignore requests it does not want.
        	if (this.loadMoreListener != null) {
        		this.loadMoreListener.onLoadMoreRequested();
        	}
        	
            // 未加载足一页，隐藏底部布局
            View loadView = holder.itemView.findViewById(R.id.load_view);
            View noMoreDateView = holder.itemView.findViewById(R.id.no_more_data_view);
            // A footer layout missing either child keeps its default visibility.
            if (loadView == null || noMoreDateView == null) {
                return;
            }
            // Example: with pageSize 20 and 15 inner items the footer is GONE. With 20 or more it
            // is shown.
            if (innerAdapter.getItemCount() < pageSize) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            if (this.noMoreData) {
                loadView.setVisibility(View.GONE);
                noMoreDateView.setVisibility(View.VISIBLE);
            } else {
                loadView.setVisibility(View.VISIBLE);
                noMoreDateView.setVisibility(View.GONE);
            }
            return ;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // The footer takes all grid columns. Other positions keep the previous lookup's
                // span, or 1 when there is none.
                if (isLoadMorePosition(position)) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is marked full-span when it reaches the window.
        if (isLoadMorePosition(holder.getLayoutPosition())) {
            setFullSpan2(holder);
        }
    }

    private void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one extra row, and only when a footer is configured.
        return innerAdapter.getItemCount() + (hasLoadMoreView() ? 1 : 0);
    }

    /**
     * 设置加载更多监听
     *
     * @param listener 监听器
     * @return {@link LoadMoreWrapper2}
     */
    public LoadMoreWrapper2 setOnLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored, so once set the listener cannot be cleared this way.
        if (listener != null) {
            this.loadMoreListener = listener;
        }
        return this;
    }

    public LoadMoreWrapper2 setLoadMoreView(View loadMoreView) {
        footerView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper2 setLoadMoreLayoutId(int layoutId) {
        loadMoreLayoutId = layoutId;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

}
