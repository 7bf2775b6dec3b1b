/*
 * Lets the user pick a commodity unit from a five-column grid of names. The names come from one
 * string resource split on "、". setSelectedUnit, if called before the views are built, shows the
 * current unit; otherwise the current-unit views are hidden. Tapping a name passes it to the
 * callback and dismisses the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.component.GridSpaceItemDecoration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 商品单位弹框
 */
public class CommodityUnitDialog extends BaseDialog {

    private String selectedUnit;
    private RecyclerView unitList;
    private TextView selectedUnitView;
    /**
     * Read once in the constructor as a single resource string holding every unit name separated
     * by "、".
     */
    public final String unitNames;

    // 回调
    private OnResultCallback resultCallback;

    public CommodityUnitDialog(Context context) {
        super(context);
        unitNames = context.getString(R.string.txt_unit_set_array);
    }

    /**
     * Must be set before initViews runs, because initSelectedUnitView reads it only there.
     */
    public CommodityUnitDialog setSelectedUnit(String selectedUnit) {
        this.selectedUnit = selectedUnit;
        return this;
    }

    @Override
    protected void initViews() {
        bindDismissView(R.id.rl_dialog_close);
        initUnitList();
        initSelectedUnitView();
    }

    /**
     * A null unit hides the tip, the unit text and the more-units tip together. Otherwise the unit
     * is shown in tv_selected_unit.
     */
    private void initSelectedUnitView() {
        selectedUnitView = (TextView) findViewById(R.id.tv_selected_unit);
        if (selectedUnit != null) {
            selectedUnitView.setText(selectedUnit);
        } else {
            findViewById(R.id.tv_select_unit_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_selected_unit).setVisibility(View.GONE);
            findViewById(R.id.tv_tv_more_unit_tip).setVisibility(View.GONE);
        }
    }

    private void initUnitList() {
        // The names are the resource split on "、"; for example a string "个、箱、斤" gives three grid
        // cells in that order. Arrays.asList gives a fixed-size list backed by the split array.
        unitList = (RecyclerView) findViewById(R.id.recy_unit);

        // 得到单位内容列表
        List<String> names = Arrays.asList(unitNames.split("、"));

        // 创建适配器
        final CommonAdapter adapter = new CommonAdapter<String>(getContext(), R.layout.adapter_commodity_unit_list, names) {
            @Override
            protected void convert(ViewHolder holder, String content, int pos) {
                // Each cell shows its name only; there is no mark for the currently selected unit.
                holder.setText(R.id.tv_content_unit, content);
            }
        };
        unitList.setAdapter(adapter);
        // Five columns, so for example 12 names fill three rows with two cells in the last.
        unitList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // 添加item的间隔
        unitList.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(16)));

        // 点击监听事件
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Without a callback, a tap neither reports nor dismisses.
                if (resultCallback != null) {
                    // getDatas returns the names list given to the adapter, so position maps
                    // straight to a unit name.
                    resultCallback.onResult((String) adapter.getDatas().get(position));
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Chained setter, so the callback can be set while the dialog is being built.
     */
    public CommodityUnitDialog setResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_edit_unit;
    }

    public interface OnResultCallback {
        void onResult(String selectedUnit);
    }
}
