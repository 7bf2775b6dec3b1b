/*
 * Binds one member attribute to a text view that opens a single or multiple choice dialog over its
 * options. setAttr has to run first, because it builds the option list attrItems from the
 * attribute's text value and also builds the hint. setSelectedValues then marks the matching
 * options and fills the text. getSelectedValues reads the select flags on attrItems, not the view
 * text, and the dialogs are handed that same list.
 */
package com.dravivia.pos.presentation.view.dialog.member.input;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonMultipleSelectionDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息，属性值选择
 *
 */
public class MemberAttrSelector {

    private Context context;

    private View view;

    /**
     * Null until setAttr is called, and a click before that does nothing.
     */
    private MemberInfoAttr attr;

    private TextView valueView;

    /**
     * A string resource followed by the attribute key; it is used both as the view hint and as
     * each dialog title.
     */
    private String hint;

    public MemberAttrSelector(Context context, View view) {
        this.context = context;
        this.view = view;

        bindClickListener();
    }

    /**
     * Null until setAttr sees type 1 or 2; the dialogs receive this same list through setData.
     */
    private List<MemberInfoAttr.AttrSelectItem> attrItems;

    private void bindClickListener() {
        valueView = view.findViewById(R.id.tv_select_value);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("MemberAttrSelector... onClick...");
                Logger.d("MemberAttrSelector... attr = " + attr);
                Logger.d("MemberAttrSelector... mAttrDatas = " + attrItems);

                // The checks run in order: no attribute, a disabled attribute (with a toast only
                // if a message is set), then no options; each one ends the click.
                if (attr == null) return;

                if (attr.isDisableSelect()) {
                    if (ObjectUtil.isNotEmpty(attr.getDisableSelectMessage())) {
                        ToastCommom.show(context, attr.getDisableSelectMessage());
                    }
                    return;
                }

                if (CollectionUtil.isEmpty(attrItems)) return;

                int textType = attr.getTextType();
                // Type 1 always opens the single dialog; otherwise textType decides, and a value
                // other than 3 or 4 opens nothing.
                if (attr.getType() == 1) {
                    textType = 3; // 如果是1固定数据 ，都是单选类型
                }

                if (textType == 3) {
                    showSingleSelectionDialog(); // 属性值 单选
                } else if (textType == 4) {
                    showMultipleSelectionDialog(); // 属性值 多选
                }

            }
        });
    }

    /**
     * 初始化选项数据
     */
    public void setAttr(MemberInfoAttr attr) {
        this.attr = attr;

        // Any other type leaves attrItems as it was before this call.
        int type = attr.getType();
        if (type == 1) {
            // 1.固定数据格式化属性值
            attrItems = MemberInfoAttr.generateFixedAttrSelectItems(attr.getTextValue());
        } else if (type == 2) {
            // 2.动态属性
            attrItems = MemberInfoAttr.generateSelectItems(attr.getTextValue());
        }

        hint = context.getResources().getString(R.string.member_text_info_attr_hint_start_with_02) + attr.getKey();

        if (valueView != null) {
            valueView.setHint(hint);
            // Disabled attributes draw both text and hint in the same hint color.
            if (attr.isDisableSelect()) {
                int resColor = context.getResources().getColor(R.color.wt_color_member_black_hint_text);
                valueView.setTextColor(resColor);
                valueView.setHintTextColor(resColor);
            }
        }
    }

    /**
     * 设置已经选中的属性数据
     */
    public void setSelectedValues(List<String> selectedAttrDatas) {
        // Flags are only ever set here, never cleared, so repeated calls add to the earlier marks.
        // Matching uses exact string equality.
        if (CollectionUtil.isEmpty(selectedAttrDatas)) return;

        if (CollectionUtil.isEmpty(attrItems)) return;

        for (String value : selectedAttrDatas) {
            for (MemberInfoAttr.AttrSelectItem item : attrItems) {
                if (item.getValue().equals(value)) {
                    item.setSelect(true);
                }
            }
        }

        // 刷新属性值文字
        if (valueView != null && !CollectionUtil.isEmpty(selectedAttrDatas)) {
            // The text comes from the given values, not from the matched options, so a value with
            // no option still appears; for example, ["A","B"] becomes "A，B", joined with a
            // full-width comma.
            if (selectedAttrDatas.size() == 1) { // 选项值只有一个的话
                valueView.setText(selectedAttrDatas.get(0));
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedAttrDatas.size(); i++) {
                    sb.append(selectedAttrDatas.get(i));
                    if (i < selectedAttrDatas.size() - 1) {
                        sb.append("，");
                    }
                }
                valueView.setText(sb.toString());
            }
        }
    }

    /**
     * textType为3（选项-单选） 弹框  单选选项界面
     * textType为4（选项-多选） 弹框  多选选项界面
     */
    private void showSingleSelectionDialog() { // 3

        // The dialog is an anonymous subclass that loads attrItems itself in initData and uses
        // hint as its title.
        new CommonSingleSelectionDialog(context) {
            @Override
            protected void initData() {
                setData(attrItems);
            }

            @Override
            protected String getTitle() {
                return hint;
            }

            @Override
            protected void onItemSelected(BaseSelectObject result) {
                // A null result leaves the text unchanged; otherwise the picked option's value is
                // shown.
                if (result == null) return;

                if (result instanceof MemberInfoAttr.AttrSelectItem) {
                    MemberInfoAttr.AttrSelectItem res = (MemberInfoAttr.AttrSelectItem) result;
                    valueView.setText(res.getValue());
                }
            }
        }.show();
    }

    private void showMultipleSelectionDialog() { // 4

        // Same pattern as the single dialog, but here the text is rebuilt only when the sure
        // button is handled.
        new CommonMultipleSelectionDialog(context) {
            @Override
            protected void initData() {
                setData(attrItems);
            }

            @Override
            protected String getTitle() {
                return hint;
            }

            @Override
            protected void onSureClicked() {
                // The text is rebuilt after super.onSureClicked, from the select flags on attrItems in
                // list order, not in the order the user picked them.
                super.onSureClicked();
                // 界面的值显示
                List<MemberInfoAttr.AttrSelectItem> selectionResults = new ArrayList<>();
                for (int i = 0; i < attrItems.size(); i++) {
                    MemberInfoAttr.AttrSelectItem item = attrItems.get(i);
                    boolean select = item.isSelect();
                    if (select) {
                        selectionResults.add(item);
                    }
                }
                // When no options are selected, the text becomes empty.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectionResults.size(); i++) {
                    sb.append(selectionResults.get(i).getValue());
                    if (i < selectionResults.size() - 1) {
                        sb.append("，");
                    }
                }

                valueView.setText(sb.toString());
            }
        }.show();
    }

    /**
     * Returns the values in list order, and an empty list when nothing is selected; it relies on
     * setAttr having built attrItems.
     */
    public List<String> getSelectedValues() {
        List<String> results = new ArrayList<>();
        for (MemberInfoAttr.AttrSelectItem item : attrItems) {
            if (item.isSelect()) results.add(item.getValue());
        }
        return results;
    }
}
