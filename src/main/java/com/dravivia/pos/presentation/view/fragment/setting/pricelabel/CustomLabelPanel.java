/*
 * Manages a row of user-defined label text items shown as tags in a flow layout. The add button
 * opens a text dialog whose input becomes a new item, a tap reports the tapped item, a long press
 * renames it, and the delete icon reports a deletion request. The labelItems list is shared by the
 * adapter, the listeners and the public methods, so each change to it is followed by
 * notifyDataChanged to redraw the tags. Status 1 on an item marks its tag as selected and shows
 * its delete icon. Subclasses receive events by overriding the empty hook methods at the end.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.flowlayout.FlowLayout;
import com.dravivia.common.android.common.view.flowlayout.TagAdapter;
import com.dravivia.common.android.common.view.flowlayout.TagFlowLayout;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.LabelItemModel;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *     desc   : 标签打印——— 标签打印小区域视图+增加操作
 * </pre>
 */
public class CustomLabelPanel {

    private View rootView;
    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    /**
     * 自定义内容集合
     */
    private List<LabelItemModel> labelItems = new ArrayList<>();

    private Context context;

    public CustomLabelPanel(Context context, View rootView) {

        this.context = context;
        this.rootView = rootView;

        // initViews must run after context and rootView are set, because it looks up child views
        // in rootView and its listeners use context.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.rootView.findViewById(R.id.tv_add_label_custom_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加，弹框输入
                new TicketAdTextDialog(context, 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String content) {
                        //输入新的内容
                        if (TextUtil.isEmpty(content)) {
                            ToastCommom.ToastShow(context.getResources()
                                    .getString(R.string.setting_label_common_text_18));
                            return;
                        }
                        //生成新的标签项
                        LabelItemModel labelItem = null;
                        // Custom item ids start at ITEM_CUSTOM's value when the list is empty.
                        // Otherwise the list is first sorted by LabelItemModel's natural order,
                        // and that sort also reorders the tags shown.
                        if (labelItems.size() == 0) {
                            //从ITEM_CUSTOM开始制造
                            labelItem = new LabelItemModel(LabelAttr.ITEM_CUSTOM.getValue(), content);
                        } else {
                            //按照id排序找到最大的
                            Collections.sort(labelItems);
                            // The new id is the id of the last element after sorting plus one,
                            // e.g. if the sort leaves the item with id 7 last, the new item gets
                            // 8.
                            LabelItemModel temp = labelItems.get(labelItems.size() - 1);
                            labelItem = new LabelItemModel(temp.getId() + 1, content);
                        }
                        // The new item is appended after the sort, so indexOf below finds it at
                        // the end of the list.
                        labelItems.add(labelItem);
                        tagAdapter.notifyDataChanged();
                        int position = labelItems.indexOf(labelItem);
                        // Status 1 marks the new item as selected in the model, and onItemSelected
                        // then hands it and its index to the subclass.
                        labelItem.setStatus(1);//新增加的选中
                        onItemSelected(position, labelItems.get(position));
                    }
                }).setInitialText("").show();
            }
        });

        this.tagLayout = (TagFlowLayout) this.rootView.findViewById(R.id.id_flowlayout_add_label_custom_item);
        // The adapter reads labelItems directly, so adds, sorts and removals appear only after
        // notifyDataChanged is called.
        this.tagAdapter = new TagAdapter(labelItems) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // The untyped override casts each element and delegates to the typed overload, so
                // every element of labelItems must be a LabelItemModel.
                return getView(parent, position, (LabelItemModel) o);
            }

            public View getView(FlowLayout parent, final int position, final LabelItemModel item) {

                // Inflating with attachToRoot set to false leaves adding the view to the flow
                // layout.
                final View view = LayoutInflater.from(context).inflate(R.layout.layout_adapter_label_add_item, tagLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.tv_show);
                textView.setText(item.getName());
                textView.setSelected(item.getStatus() == 1); //根据item的status是否为1来判断是否选中
                //删除按钮
                view.findViewById(R.id.iv_delete).setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);

                // The click only reports the request through onItemDeleted. The item leaves the
                // list only when removeItem is called.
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
                // The text and delete icon of the tapped view are updated in place, and status is
                // mirrored into the model so a later getView redraw shows the same state.
                super.onSelected(position, view);

                //点中的对象的可视化
                view.findViewById(R.id.tv_show).setSelected(true);
                view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                labelItems.get(position).setStatus(1);

            }

            @Override
            public void unSelected(int position, View view) {
                // Clearing status to 0 keeps the model in step with the view, so the next getView
                // call draws this tag unselected with its icon hidden.
                super.unSelected(position, view);

                //取消选中的对象的可视化
                view.findViewById(R.id.tv_show).setSelected(false);
                view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                labelItems.get(position).setStatus(0);
            }
        };
        this.tagLayout.setAdapter(tagAdapter);
        this.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes labelItems because that list backs the adapter.
                onItemSelected(position, labelItems.get(position));
                return false;
            }
        });
        this.tagLayout.setOnTagLongClickListener(new TagFlowLayout.OnTagLongClickListener() {

            @Override
            public boolean onTagLongClick(View view, int position, FlowLayout parent) {//长按要编辑标签内容
                // The item object is captured before the dialog opens, so the rename applies to
                // that object even if the list is reordered before the dialog returns.
                final LabelItemModel item = labelItems.get(position);
                //弹框修改名称
                new TicketAdTextDialog(context, 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String content) {
                        //输入新的内容
                        if (TextUtil.isEmpty(content)) {
                            ToastCommom.ToastShow(context.getResources()
                                    .getString(R.string.setting_label_common_text_18));
                            return;
                        }
                        //对已经存在对对象名称进行编辑
                        item.setName(content);
                        //刷新标签
                        tagAdapter.notifyDataChanged();
                        // The index is looked up again instead of reusing the long-press position,
                        // because an add in between may have sorted the list and moved the item.
                        int position = labelItems.indexOf(item);
                        onItemEdited(position, labelItems.get(position));
                    }
                }).setInitialText(item.getName()).show();

                return true;
            }
        });
    }

    /**
     * Every item whose id equals id gets status 1 and all others get 0. If no id matches, this
     * clears the selection.
     */
    public void selectItem(int id){
        //只能有一个选中
        for (LabelItemModel item : labelItems) {
            item.setStatus(item.getId() == id ? 1 : 0);
        }
        tagAdapter.notifyDataChanged();
    }

    public void clearSelection(){
        for (LabelItemModel item : labelItems) {
            item.setStatus(0);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Input that CollectionUtil.isEmpty rejects leaves the current items untouched. Otherwise the
     * list is rebuilt only from entries whose attribute value is at least ITEM_CUSTOM, each with
     * its custom content as the name.
     */
    public void setItems(List<SubLabelItem> subLabelItems){
        if(CollectionUtil.isEmpty(subLabelItems)) return;
        labelItems.clear();

        for (SubLabelItem tempItem : subLabelItems) {
            final int id = tempItem.getmLabelAttrValue();
            if(id >= LabelAttr.ITEM_CUSTOM.getValue()){
                labelItems.add(new LabelItemModel(id, tempItem.getCustomContent()));
            }
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Status is reset even when the item is not in the list. contains and remove rely on
     * LabelItemModel equality.
     */
    public void removeItem(LabelItemModel item){
        if(item == null) return;
        item.setStatus(0); //设置为未选中
        if(labelItems.contains(item)){
            labelItems.remove(item);
        }
        tagAdapter.notifyDataChanged();
    }

    /*------------------------------事件回调--------------------------*/

    protected void onItemSelected(int position, LabelItemModel item){}

    /**
     * Called from a tag's delete icon with that tag's adapter position. By default it does
     * nothing.
     */
    protected void onItemDeleted(int position, LabelItemModel item){}

    /**
     * Called after a rename with the item's index found again after the edit. By default it does
     * nothing.
     */
    protected void onItemEdited(int position, LabelItemModel item){}

}
