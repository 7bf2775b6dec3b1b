/*
 * Dialog listing the label sizes for one electronic scale type as a single-choice list, and
 * passing the checked UploadResult to the inherited callback when the upload button is tapped.
 * setLabelType picks the size table, builds a row for each size and pre-checks the size previously
 * stored in SPGlobalUtils under that type's key. Tapping a row moves the check to it. Upload with
 * no checked row shows a toast; the upload handler itself never dismisses the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElectronicBalanceLabelUploadDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private LabelSizeAdapter adapter;
    /**
     * Set only by setLabelType; items stays empty until that call is made.
     */
    private int labelType;
    /**
     * The sizes offered for each scale type. Each entry's text is also what gets compared with the
     * saved size string.
     */
    private List<String> dahuaSizes = Arrays.asList( "40x30mm");
    private List<String> dingjianSizes = Arrays.asList("40x30mm", "56x40mm");

    private List<UploadResult> items = new ArrayList<>();

    public ElectronicBalanceLabelUploadDialog(Context context, int labelType) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_electronic_balance_label_uplod;
    }

    // 0: DaHua, 1: DingJian
    public void setLabelType(int labelType){
        // Any type other than 0 or 1 leaves the list empty. If this runs before init, the rows are
        // already in items when initRecycler builds the adapter.
        Logger.d("setElecBalanceType type = " + labelType);
        this.labelType = labelType;

        // Clearing first means repeated calls replace the rows instead of appending to them.
        items.clear();
        switch (labelType){
            case 0:
                items.addAll(UploadResult.buildItems(labelType, dahuaSizes));
                break;
            case 1:
                items.addAll(UploadResult.buildItems(labelType, dingjianSizes));
                break;
        }
        Logger.d("setElecBalanceType mDatas = " + items);
        if(adapter != null){
            adapter.notifyDataSetChanged();
            Logger.d("setElecBalanceType adapter.notifyDataSetChanged()");
        }
    }

    @Override
    protected void init() {
        bindDismissView(R.id.rl_dialog_close);

        initRecycler();

        findViewById(R.id.tv_upload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadResult choice = getCheckedItem();
                if(choice == null){
                    ToastCommom.ToastShow(context, "请选择标签尺寸");
                    return;
                }

                if(callback != null){
                    callback.onResult(choice);
                }
            }
        });


    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LabelSizeAdapter(getContext(), items);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // After both calls only the tapped row is checked, and tapping the checked row
                // keeps it checked.
                clearSelection();
                selectItem(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public class LabelSizeAdapter extends CommonAdapter<UploadResult> {

        public LabelSizeAdapter(Context context, List<UploadResult> datas) {
            super(context, R.layout.adapter_electronic_balance_label_size_list_item, datas);
        }

        protected void bindItem(ViewHolder holder, UploadResult item, int position) {
            UploadResult cfg = (UploadResult) item;
            if (cfg == null) {
                return;
            }

            holder.setText(R.id.tv_label_size, cfg.getSize());
            holder.getView(R.id.iv_choice).setSelected(cfg.isSelected());
        }

        @Override
        protected void convert(ViewHolder holder, UploadResult item, int position) {
            bindItem(holder, item, position);
        }
    }

    /**
     * Reads the size stored for the type, with an empty default when nothing is stored; types
     * other than 0 and 1 return null.
     */
    private static String getSavedLabelSize(int labelType){
        String saved = null;
        switch (labelType){
            case 0:
                saved = (String) SPGlobalUtils.get("DaHuaSetLabelSize", "");
                break;
            case 1:
                saved = (String) SPGlobalUtils.get("DingJianSetLabelSize", "");
                break;
        }

        return saved;
    }

    /**
     * True only when a non-empty saved value equals size exactly. For example, a saved "56x40mm"
     * matches only the second DingJian row, and a saved value that is unset or empty matches no
     * row.
     */
    private static boolean isSavedLabelSize(int labelType, String size){
        String saved = getSavedLabelSize(labelType);
        if(TextUtils.isEmpty(saved)){
            return false;
        }

        if(saved.equals(size)){
            return true;
        }

        return false;
    }

    private void clearSelection(){
        for(UploadResult item : items){
            item.setSelected2(false);
        }
    }

    /**
     * An out-of-range index leaves every row unchecked, because the loop only sets a flag when the
     * index matches.
     */
    private void selectItem(int index){
        for(UploadResult item : items){
            item.setSelected2(false);
        }

        for(int i = 0; i < items.size(); i++){
            if(i == index){
                items.get(i).setSelected2(true);
                return;
            }
        }
    }

    /**
     * Returns the first checked row or null. Building and tapping each leave at most one row
     * checked, since the sizes in each table are distinct.
     */
    private UploadResult getCheckedItem(){
        for(UploadResult item : items){
            if(item.isSelected()){
                return item;
            }
        }
        
        return null;
    }

    /**
     * Row model that is also the value handed to the callback; position is the row's index in its
     * size list.
     */
    public static class UploadResult {

        private String size;
        private int position;
        private boolean selected;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected2(boolean selected) {
            this.selected = selected;
        }

        /**
         * Null sizes give an empty list. Each row gets its index and is pre-checked when it
         * matches the saved size for labelType.
         */
        public static List<UploadResult> buildItems(int labelType, List<String> sizes){
            List<UploadResult> items = new ArrayList<>();
            if(sizes == null){
                return items;
            }

            for(int i = 0 ; i < sizes.size(); i++){
                UploadResult item = new UploadResult();
                item.setSize(sizes.get(i));
                item.setPosition(i);
                item.setSelected2(isSavedLabelSize(labelType, sizes.get(i)));

                items.add(item);
            }

            return items;
        }
    }

}
