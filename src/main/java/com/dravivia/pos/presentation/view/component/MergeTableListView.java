/*
 * Shows a drop-down popup under an anchor view with a four-column grid of desks. The constructor
 * builds the popup and then the grid, which depends on views and resources the popup step
 * prepares. setDesks refills the list the adapter reads, and show() sizes the popup by desk count
 * before displaying it. A tap marks the desk as selected in the adapter and redraws the grid. The
 * tap then goes to the outside callback, skipping taps within 300 ms of the previous one, and
 * closes the popup.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.main.utils.ViewAnimUtil;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MergeTableListView {


    private Context context;
    private View anchorView;

    private View contentView;
    private RecyclerView recyclerView;
    private TableAdataper adapter;

    /**
     * Single list instance that the adapter is built on; setDesks refills it in place rather than
     * replacing it, so the adapter always reads the current desks.
     */
    private List<DeskModel> desks = new ArrayList<>();

    private PopupWindow popupWindow;

    /**
     * Outside listener, called from the adapter's callback only after the fast-click check passes.
     */
    private TableAdataper.OnItemClickCallback itemClickCallback;
    private FastClickUtil fastClickUtil = FastClickUtil.get();
    private Resources resources;


    public MergeTableListView(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        // initPopup must run first: it inflates contentView and loads resources, and initRecycler
        // reads both.
        initPopup();
        initRecycler();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(context);
        resources = context.getResources();
        // Width is read once here from the anchor and kept for every later show; the height set
        // here is only a starting value that show() replaces.
        int width = anchorView.getWidth();
        int height = (int) resources.getDimension(R.dimen.dp_272);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_merge_table_list, null);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    private void initRecycler() {
        recyclerView = contentView.findViewById(R.id.rcv_table_list);
        adapter = new TableAdataper(context, desks);

        // Four columns, matching the span of 4 given to the spacing decoration and the one-row
        // threshold of 4 desks in show().
        final GridLayoutManager manager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(4, (int) resources.getDimension(R.dimen.dp_8),
                (int) resources.getDimension(R.dimen.dp_16)));
        // 条目内容改变不会影响RecyclerView宽高改变等
        recyclerView.setHasFixedSize(true);

        // 设置适配器
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickCallback(new TableAdataper.OnItemClickCallback() {
            @Override
            public void onItemClick(DeskModel item, int position) {
                // Taps within 300 ms of the previous one stop here, but by then the adapter has
                // already updated its selection and redrawn the grid.
                if (fastClickUtil.isFastClick(300)) {
                    return;
                }
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(item, position);
                }
                // Each accepted pick closes the popup, so show() must be called again for another
                // choice.
                popupWindow.dismiss();
            }
        });
    }

    public void setDesks(List<DeskModel> desks) {
        this.desks.clear();
        // An empty argument leaves the grid empty; a null argument fails at addAll.
        this.desks.addAll(desks);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickCallback(TableAdataper.OnItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void show() {
        if (popupWindow != null) {
            int height;
            // One row of four fits the short height: 0 to 4 desks use dp_104, while 5 or more
            // (e.g. 5 desks, two rows) use dp_180.
            if (CollectionUtil.isEmpty(desks)) {
                height = (int) resources.getDimension(R.dimen.dp_104);
            } else {
                if (desks.size() <= 4) {
                    height = (int) resources.getDimension(R.dimen.dp_104);
                } else {
                    height = (int) resources.getDimension(R.dimen.dp_180);
                }
            }
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }

        ViewAnimUtil.slideDownIn(contentView);
    }


    /**
     * 适配器
     */
    public static class TableAdataper extends CommonAdapter<DeskModel> {

        /**
         * Set by the enclosing view to receive taps after the adapter has updated its own
         * selection state.
         */
        private OnItemClickCallback itemClickCallback;

        public TableAdataper(Context context, List<DeskModel> datas) {
            super(context, R.layout.adapter_item_merge_table_list, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final DeskModel item, final int position) {
            if (item == null) {
                return;
            }

            String areaName = item.getAreaName();
            if (TextUtils.isEmpty(areaName)) {
                holder.getView(R.id.tv_desk_area).setVisibility(View.GONE);
                holder.setText(R.id.tv_desk_area, "");
            } else {
                holder.getView(R.id.tv_desk_area).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_desk_area, areaName);
            }
            holder.setText(R.id.tv_desk_name, item.getDeskName());

            holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated by id across the whole shared list, then every cell is
                    // re-bound so each checkmark reflects the new state.
                    DeskModel.setupSelected(item.getId(), mDatas);
                    notifyDataSetChanged();
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(item, position);
                    }
                }
            });
            // The checkmark shows only for a selected desk whose relation flag equals 1; any other
            // desk hides it, so a recycled cell never keeps an old mark.
            if (item.getIsRelation() == 1) {
                holder.getView(R.id.iv_select).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
            } else {
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
        }

        public void setOnItemClickCallback(OnItemClickCallback itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
        }

        public interface OnItemClickCallback {
            void onItemClick(DeskModel item, int position);
        }
    }
}
