/*
 * Lets the user choose which built-in label fields appear. allItems is a fixed catalogue built
 * from LabelAttr, selectedItems holds the chosen fields shown as tags, and candidateItems is
 * rebuilt from their difference each time the add button opens a single-choice dialog. Picking an
 * entry appends it to selectedItems, marks it with status 1 and reports it through onItemSelected.
 * The same model objects live in allItems and selectedItems, so status and select flags set
 * through one list show in the other. setSelectedItems, selectItem, clearSelection and removeItem
 * let the owner change the chosen fields from outside.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.LabelItemModel;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.SubLabelItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelItemPanel {

    private View rootView;
    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    /**
     * Catalogue of built-in fields, filled by loadDefaultItems. Entries are not added or removed
     * after construction, and removeItem only changes their select flag.
     */
    private List<LabelItemModel> allItems = new ArrayList<>();
    /**
     * Fields not yet chosen. It is only current right after the add button handler rebuilds it.
     */
    private List<LabelItemModel> candidateItems = new ArrayList<>();
    /**
     * Backing list of the tag adapter, kept in the order the fields were chosen.
     */
    private List<LabelItemModel> selectedItems = new ArrayList<>();

    private Context context;

    public LabelItemPanel(Context context, View rootView) {

        this.context = context;
        this.rootView = rootView;

        // The catalogue must exist before initViews binds the adapter to the empty selectedItems
        // list and registers the add button.
        loadDefaultItems();

        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.rootView.findViewById(R.id.tv_add_label_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加——要有对象的大集合，与已筛选的对比排除，构造出一个列表
                candidateItems.clear();
                // contains works on the shared model objects. For example, with the 15 catalogue
                // fields and 3 already selected, the dialog lists the other 12.
                if(selectedItems.size() == 0){
                    candidateItems.addAll(allItems);
                }else{
                    for (LabelItemModel temp : allItems) {
                        if(!selectedItems.contains(temp)){
                            candidateItems.add(temp);
                        }
                    }
                }

                new CommonSingleSelectionDialog(context) {
                    @Override
                    protected void onViewsReady() {
                        // The data is set in onViewsReady, once the dialog's views exist, using
                        // the list just built.
                        setData(candidateItems);
                    }

                    @Override
                    protected String getTitle() {
                        return AppStrings.getString(R.string.setting_label_common_text_19);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject item) {
                        if (item == null) {
                            return;
                        }

                        // Only LabelItemModel entries are accepted, and any other selection object
                        // is ignored.
                        if (item instanceof LabelItemModel) {
                            LabelItemModel model = (LabelItemModel) item;
                            //视图增加已选的
                            selectedItems.add(model);
                            tagAdapter.notifyDataChanged();
                            // The new item was appended, so indexOf returns the old size, e.g.
                            // index 3 after three earlier picks.
                            int position = selectedItems.indexOf(model);
                            model.setStatus(1);//新增加的选中
                            // LabelItemPanel.this is needed because the dialog class has its own
                            // onItemSelected.
                            LabelItemPanel.this.onItemSelected(position, selectedItems.get(position));
                        }
                    }
                }.show();

            }
        });

        this.tagLayout = (TagFlowLayout) this.rootView.findViewById(R.id.id_flowlayout_add_label_item);
        // The adapter is backed by selectedItems, not by the catalogue.
        this.tagAdapter = new TagAdapter(selectedItems) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return getView(parent, position, (LabelItemModel) o);
            }

            public View getView(FlowLayout parent, final int position, final LabelItemModel item) {
                final View view = LayoutInflater.from(context).inflate(R.layout.layout_adapter_label_add_item, tagLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.tv_show);
                textView.setText(item.getName());
                textView.setSelected(item.getStatus() == 1); //根据item的status是否为1来判断是否选中
                //删除按钮
                view.findViewById(R.id.iv_delete).setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);

                // Deletion is only reported here. The tag stays until removeItem is called.
                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //要删除这一项目
                        onItemDeleted(position, item);
                    }
                });

                return view;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);

                //点中的对象的可视化
                view.findViewById(R.id.tv_show).setSelected(true);
                view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                // The state is mirrored into the model so getView draws this tag the same way
                // after the next notifyDataChanged.
                selectedItems.get(position).setStatus(1);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);

                //取消选中的对象的可视化
                view.findViewById(R.id.tv_show).setSelected(false);
                view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                selectedItems.get(position).setStatus(0);
            }
        };
        this.tagLayout.setAdapter(tagAdapter);

        this.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes selectedItems, since that list backs the adapter.
                onItemSelected(position, selectedItems.get(position));
                return false;
            }
        });
    }

    /**
     * Builds the 15 catalogue fields in a fixed display order from LabelAttr values and marks,
     * then makes every field a candidate and clears the selection.
     */
    private void loadDefaultItems(){
        allItems.clear();
        allItems.add(new LabelItemModel(LabelAttr.SHOP_NAME.getValue(), LabelAttr.SHOP_NAME.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_NAME.getValue(), LabelAttr.GOOD_NAME.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_CHANDI.getValue(), LabelAttr.GOOD_CHANDI.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_UNIT.getValue(), LabelAttr.GOOD_UNIT.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_SPEC.getValue(), LabelAttr.GOOD_SPEC.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_CLASS.getValue(), LabelAttr.GOOD_CLASS.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_BAR_CODE.getValue(), LabelAttr.GOOD_BAR_CODE.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_SELL_PRICE.getValue(), LabelAttr.GOOD_SELL_PRICE.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_MEMBER_PRICE.getValue(), LabelAttr.GOOD_MEMBER_PRICE.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_SUPPLIER.getValue(), LabelAttr.GOOD_SUPPLIER.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.NUMBER_CARD.getValue(), LabelAttr.NUMBER_CARD.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.REMARKS.getValue(), LabelAttr.REMARKS.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_COUNT.getValue(), LabelAttr.GOOD_COUNT.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.CHARGING.getValue(), LabelAttr.CHARGING.getMark()));
        allItems.add(new LabelItemModel(LabelAttr.GOOD_TOTAL_AMOUNT.getValue(), LabelAttr.GOOD_TOTAL_AMOUNT.getMark()));
        candidateItems.clear();
        candidateItems.addAll(allItems);
        selectedItems.clear();
    }

    /**
     * Only values above 0 and below ITEM_CUSTOM are taken, because custom text entries belong to
     * CustomLabelPanel. The current selection is kept, not cleared. An id given twice adds one
     * tag, and an id missing from the catalogue adds none.
     */
    public void setSelectedItems(List<SubLabelItem> subLabelItems){
        if(CollectionUtil.isEmpty(subLabelItems)) return;
        for (SubLabelItem tempItem : subLabelItems) {
            final int id = tempItem.getmLabelAttrValue();
            if(id > 0 && id < LabelAttr.ITEM_CUSTOM.getValue()){ //筛选出大于0、小于ITEM_CUSTOM
                LabelItemModel item = findItemById(id);
                if(item != null && !selectedItems.contains(item)){
                    item.setSelect(true);
                    selectedItems.add(item);
                }
            }
        }
        //视图更新
        tagAdapter.notifyDataChanged();
    }

    /**
     * Linear search that returns the first catalogue entry with that id, or null.
     */
    private LabelItemModel findItemById(int id) {
        if(CollectionUtil.isEmpty(allItems)) return null;

        LabelItemModel item = null;
        for (LabelItemModel temp : allItems) {
            if(temp.getId() == id) {
                item = temp;
                break;
            }
        }
        return item;
    }

    /**
     * Only tags already in selectedItems are affected. Each tag whose id matches gets status 1 and
     * the rest get 0.
     */
    public void selectItem(int id){
        //只能有一个选中
        for (LabelItemModel item : selectedItems) {
            item.setStatus(item.getId() == id ? 1 : 0);
        }
        tagAdapter.notifyDataChanged();
    }

    public void clearSelection(){
        for (LabelItemModel item : selectedItems) {
            item.setStatus(0);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Resets status and drops the item from the tags. The select flag that setSelectedItems set is
     * then cleared on catalogue entries with the same id.
     */
    public void removeItem(LabelItemModel item){
        if(item == null) return;

        //设置为未选中
        item.setStatus(0);
        //从选中集合中移除
        if(selectedItems.contains(item)){
            selectedItems.remove(item);
        }
        //全部项目中取消选中标记
        if(CollectionUtil.isEmpty(allItems)) return;
        // Matching is by id rather than by object, so every catalogue entry sharing the id is
        // cleared.
        for (LabelItemModel tempOne : allItems) {
            if(tempOne.getId() == item.getId()){
                tempOne.setSelect(false);
            }
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Default no-op hooks that subclasses override to react to taps and picks.
     */
    protected void onItemSelected(int position, LabelItemModel item){}

    protected void onItemDeleted(int position, LabelItemModel item){}

}
