/*
 * Builds a member profile form from attribute definitions and reads the entered values back.
 * fillAttr picks a widget kind for each attribute: built-in ones by name, with values from
 * memberInfo, the overrides and the defaults; custom ones by their own text type, with values from
 * the member's properties. addAttrView inflates the widget, tags it with key and type, and places
 * it two to a row in either the required or the optional rows. getAttrValue later finds a view in
 * attrViews by key and reads it according to that tag type. The setters take effect only for
 * attributes filled after they are called, and clearViews empties all three lists before a
 * rebuild.
 */
package com.dravivia.pos.presentation.view.dialog.member.input;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.SelectDateModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.main.helper.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 会员资料 -> 表单组件构造器
 */
public class MemberAttrFormBuilder {

    private Context ctx;
    private Resources res;

    private MemberInfoModel memberInfo;//当前会员
    /**
     * A non-empty value replaces the member's own phone number, even when memberInfo is set.
     */
    private String phoneOverride;//可选手机号覆盖值
    private String nfcCardOverride;//可选NFC卡号覆盖值
    /**
     * The three defaults apply only when the member's own status, level or point expiry value is
     * empty.
     */
    private String statusDefault;//会员状态 默认值
    private String levelDefault;//会员等级 默认值
    private String expiredDateDefault;//积分过期时间 默认值

    /**
     * Every view made by addAttrView, in creation order; getAttrValue searches only this list.
     */
    private List<View> attrViews = new ArrayList<>();//属性视图 集合
    /**
     * Rows for attributes with submitType 1; all others go to optionalRows, so the two kinds never
     * share a row.
     */
    private List<LinearLayout> requiredRows = new ArrayList<>();//必选行 集合
    private List<LinearLayout> optionalRows = new ArrayList<>();//可选行 集合


    public MemberAttrFormBuilder(Context ctx) {
        this.ctx = ctx;
        this.res = ctx.getResources();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 接口函数
    ///////////////////////////////////////////////////////////////////////////
    public void setMemberInfo(MemberInfoModel memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setPhoneOverride(String phoneOverride) {
        this.phoneOverride = phoneOverride;
    }

    public void setNfcCardOverride(String nfcCardOverride) {
        this.nfcCardOverride = nfcCardOverride;
    }

    public void setStatusDefault(String statusDefault) {
        this.statusDefault = statusDefault;
    }

    public void setLevelDefault(String levelDefault) {
        this.levelDefault = levelDefault;
    }

    public void setExpiredDateDefault(String expiredDateDefault) {
        this.expiredDateDefault = expiredDateDefault;
    }

    /**
     * Type 1 is handled by attribute name and type 2 by the attribute's text type; any other type
     * adds no view.
     */
    public void fillAttr(MemberInfoAttr attr) {
        if (attr.getType() == 1) {//内置属性

            String memberPhone = null;//会员手机号
            String memberName = null;//会员姓名
            String memberBirthday = null;//会员生日
            String memberAddress = null;//会员地址
            String memberEmail = null;//会员邮箱
            String eduBackground = null;//学历
            String idcard = null;//身份证号
            String income = null;//会员收入
            String bussiness = null;//职业
            String cardId = null;//NFC卡号
            String memberStatus = null;//会员状态
            // With no member, gender stays 1 and the gender view is preselected with "1".
            int gender = 1;//性别
            String habit = null;//爱好
            String memberLevel = null;//会员等级
            String pointExPiredDate = null;//积分过期时间

            if (memberInfo != null) {
                memberPhone = memberInfo.getPhone();
                memberName = memberInfo.getName();
                memberAddress = memberInfo.getAddress();
                memberEmail = memberInfo.getEmail();
                gender = memberInfo.getGender();
                eduBackground = memberInfo.getEducationBackground();
                idcard = memberInfo.getIdcard();
                income = memberInfo.getIncome();
                bussiness = memberInfo.getIndustry();
                cardId = memberInfo.getNfcCardNo();
                // Only a positive millisecond value is formatted as yyyy-MM-dd; otherwise the
                // birthday field starts empty.
                if (memberInfo.getBirthDay() > 0) {
                    memberBirthday = TimeUtils.millis2String(memberInfo.getBirthDay(), new SimpleDateFormat("yyyy-MM-dd"));
                }
                habit = memberInfo.getHabit();
                memberStatus = MemberInfoModel.formatMemberStatusStr(memberInfo.getStatus());
                memberLevel = memberInfo.getMemberLevelName();
                pointExPiredDate = memberInfo.getIntegralTime();
            }

            // Applied after the member values so the overrides win over them.
            if (!TextUtils.isEmpty(phoneOverride)) {
                memberPhone = phoneOverride;
            }
            if (!TextUtils.isEmpty(nfcCardOverride)) {
                cardId = nfcCardOverride;
            }

            // 过滤内置属性
            String name = attr.getName();

            // Names not matched below add no view at all.
            if ("phone".equals(name)) {//手机号
                addAttrView(attr, 2, memberPhone, InputType.TYPE_CLASS_PHONE);
            } else if ("name".equals(name)) {//姓名
                addAttrView(attr, 2, memberName);
            } else if ("gender".equals(name)) {//性别
                // Type codes used by addAttrView: 2 is a text box, 3 a single-choice pull-down, 4
                // a multi-choice pull-down, 100 a tap-to-pick date, 101 the gender selector and
                // 102 the point expiry selector.
                addAttrView(attr, 101, String.valueOf(gender));
            } else if ("birthDay".equals(name)) {//生日
                addAttrView(attr, 100, memberBirthday);
            } else if ("idcard".equals(name)) {//身份证号
                addAttrView(attr, 2, idcard);
            } else if ("email".equals(name)) {//邮箱
                addAttrView(attr, 2, memberEmail);
            } else if ("address".equals(name)) {//地址
                addAttrView(attr, 2, memberAddress);
            } else if ("educationBackground".equals(name)) {//学历
                addAttrView(attr, 3, eduBackground);
            } else if ("industry".equals(name)) {//职业
                addAttrView(attr, 3, bussiness);
            } else if ("income".equals(name)) {//收入
                addAttrView(attr, 3, income);
            } else if ("habit".equals(name)) {//爱好
                addAttrView(attr, 3, habit);
            } else if ("nfcCardNo".equals(name)) {//NFC卡号
                // This input type keeps the card number visible while letting letters and digits
                // be typed.
                addAttrView(attr, 2, cardId, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else if ("status".equals(name)) {//会员状态
                // The member's own status wins; statusDefault is used only when it is empty, and
                // likewise for level and point expiry below.
                addAttrView(attr, 3, ObjectUtil.isEmpty(memberStatus) ? statusDefault : memberStatus);
            } else if ("level".equals(name)) {//会员等级
                addAttrView(attr, 3, ObjectUtil.isEmpty(memberLevel) ? levelDefault : memberLevel);
            } else if ("pointExPiredDate".equals(name)) {//积分过期时间
                addAttrView(attr, 102, ObjectUtil.isEmpty(pointExPiredDate) ? expiredDateDefault : pointExPiredDate);
            }

        } else if (attr.getType() == 2) {//自定义属性

            // A custom value is looked up by matching each property's name against the attribute's
            // key; the first match wins, and no match leaves the value null.
            String value = null;
            if (memberInfo != null) {
                List<MemberCustomAttr> properties = memberInfo.getProperties();
                if (!CollectionUtil.isEmpty(properties)) {
                    MemberCustomAttr theCustomAttr = null;
                    for (MemberCustomAttr customAttr : properties) {
                        if (customAttr.getName().equals(attr.getKey())) {
                            theCustomAttr = customAttr;
                            break;
                        }
                    }
                    value = (theCustomAttr != null ? theCustomAttr.getValue() : null);
                    addAttrView(attr, attr.getTextType(), value);
                } else {
                    addAttrView(attr, attr.getTextType(), null);
                }
            } else {
                addAttrView(attr, attr.getTextType(), value);
            }

        }
    }

    /**
     * An input type of 0 means the EditText keeps the type set in its layout.
     */
    private void addAttrView(MemberInfoAttr attr, int type, String value) {
        addAttrView(attr, type, value, 0);
    }

    private void addAttrView(MemberInfoAttr attr, int type, String value, int inputType) {
        View itemView = null;
        // Field Tag
        MemberInfoAttr.AttrTag fieldTag = new MemberInfoAttr.AttrTag();

        switch (type) {
            case 2:
                itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_input_view, null);

                EditText editText = itemView.findViewById(R.id.et_input_value);
                // The hint is a fixed prefix followed by the attribute's key.
                editText.setHint(res.getString(R.string.member_text_info_attr_hint_start_with_01) + attr.getKey());
                editText.setText(StringUtil.toSafeString(value));

                // The tag's extra keeps the widget so getAttrValue can read selectors directly;
                // text boxes and the date text are found again by id.
                fieldTag.setExtra(editText);

                // The phone number is locked only when an existing member is shown; for a new
                // member it stays editable.
                if (memberInfo != null && "phone".equals(attr.getName())) {//会员手机号 固定
                    editText.setEnabled(false);
                }

                if (inputType != 0) {
                    editText.setInputType(inputType);
                }

                break;
            case 3:
            case 4:
                itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_pull_down_view, null);

                // 下拉选配类
                MemberAttrSelector selector = new MemberAttrSelector(ctx, itemView);
                selector.setAttr(attr);
                // An empty value leaves the selector with nothing chosen.
                if (!TextUtils.isEmpty(value)) {// 设置已选中项值
                    if (type == 3) {
                        // Type 3 holds one plain value, wrapped as a one-item list.
                        selector.setSelectedValues(Arrays.asList(value));
                    } else {
                        List<String> selIds = new ArrayList<>();
                        try {
                            // Type 4 holds a JSON array of strings, the same form getAttrValue
                            // writes, e.g. ["a","b"] selects two items. If parsing fails, selIds
                            // stays the empty list made above and nothing is selected.
                            selIds = new Gson().fromJson(value, new TypeToken<List<String>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        selector.setSelectedValues(selIds);
                    }
                }

                fieldTag.setExtra(selector);

                break;
            case 100:
                itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_select_view, null);

                TextView selectView = itemView.findViewById(R.id.tv_select_value);
                selectView.setHint(res.getString(R.string.member_text_info_attr_hint_start_with_02) + attr.getKey());
                selectView.setOnClickListener(v -> onBirthDateClick(selectView, v));
                selectView.setText(StringUtil.toSafeString(value));

                fieldTag.setExtra(selectView);

                break;
            case 101:
                itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_gender_view, null);

                GenderSelector genderSelector = new GenderSelector(itemView);
                genderSelector.setGender(SafeUtil.toInt(value));

                fieldTag.setExtra(genderSelector);

                break;
            case 102:
                itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_select_point_expried_date_view, null);

                ExpiredDateSelector selectPointExpriedDate = new ExpiredDateSelector(itemView);
                selectPointExpriedDate.setExpiredDate(value);

                fieldTag.setExtra(selectPointExpriedDate);

                break;
        }

        // Field Tag
        fieldTag.setKey(attr.getKey());
        fieldTag.setType(type);
        itemView.setTag(fieldTag);

        // 必填项标识
        View mustFillAttrStart = itemView.findViewById(R.id.tv_must_fill_attr_start);
        // 属性名称
        TextView attrName = itemView.findViewById(R.id.tv_attr_name);

        // The required marker uses the same submitType test as attachToRow.
        mustFillAttrStart.setVisibility(attr.getSubmitType() == 1 ? View.VISIBLE : View.GONE);
        attrName.setText(attr.getKey());

        // RelativeLayout params because the view is placed into the RelativeLayout slots of a row.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        attachToRow(attr, itemView);
        attrViews.add(itemView);
    }

    private void onBirthDateClick(TextView birthText, View v) {
        showDatePicker(birthText);
    }

    /**
     * Fills the left slot of a new row, then the right slot of the last row. For required
     * attributes A, B, C: A goes left in row 1, B right in row 1, C left in a new row 2.
     */
    private void attachToRow(MemberInfoAttr attr, View itemView) {
        List<LinearLayout> theRows;
        if (attr.getSubmitType() == 1) {//必选项
            theRows = requiredRows;
        } else {
            theRows = optionalRows;
        }

        if (CollectionUtil.isEmpty(theRows)) {//空
            addRow(itemView, theRows);
        } else {//非空时
            LinearLayout lastRow = theRows.get(theRows.size() - 1);
            RelativeLayout rightArea = lastRow.findViewById(R.id.rl_right_container);
            // An empty right slot means the last row holds one view, so this one joins it.
            if (rightArea.getChildCount() == 0) {
                rightArea.addView(itemView);
            } else {
                addRow(itemView, theRows);
            }
        }
    }

    private void addRow(View attrView, List<LinearLayout> rows) {
        LinearLayout row = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.layout_member_info_attr_item_view, null);
        // Each row has a fixed height from the dp_72 dimension.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) res.getDimension(R.dimen.dp_72)));
        rows.add(row);
        RelativeLayout leftArea = row.findViewById(R.id.rl_left_container);
        leftArea.addView(attrView);
    }

    /**
     * The picker starts from the member's stored birthday, not from the text in the field; with no
     * member or a non-positive birthday it gets a null date.
     */
    private void showDatePicker(TextView birthText) {
        Date initDate = null;
        if (memberInfo != null && memberInfo.getBirthDay() > 0) {
            initDate = TimeUtils.millis2Date(memberInfo.getBirthDay());
        }

        DialogHelper.showDateDialogWithDate(ctx, initDate, selDate -> updateDateText(birthText, selDate));
    }

    /**
     * Results that are not a SelectDateModel leave the text unchanged.
     */
    private static void updateDateText(TextView birthText, Object model) {
        if (model instanceof SelectDateModel) {
            SelectDateModel dateModel = (SelectDateModel) model;
            if (birthText != null) {
                birthText.setText(dateModel.getYmdhmStr02());
            }
        }
    }


    /**
     * Empties all three lists together so getAttrValue and the row getters do not see views from
     * an earlier build.
     */
    public void clearViews() {
        attrViews.clear();
        requiredRows.clear();
        optionalRows.clear();
    }

    /**
     * Returns the live list, not a copy, so later fills show up in it.
     */
    public List<LinearLayout> getRequiredRows() {
        return requiredRows;
    }

    public List<LinearLayout> getOptionalRows() {
        return optionalRows;
    }

    /**
     * 获取指定属性值
     */
    public String getAttrValue(String key, int type) {
        String attrValue = null;

        // Returns null when no form has been built yet.
        if (CollectionUtil.isEmpty(attrViews)) {
            return null;
        }

        for (View attrView : attrViews) {
            MemberInfoAttr.AttrTag fieldTag = (MemberInfoAttr.AttrTag) attrView.getTag();
            // Views whose tag key differs are skipped; the first view with a matching key is the
            // only one read.
            if (!key.equals(fieldTag.getKey())) {
                continue;
            }

            switch (fieldTag.getType()) {
                case 2://文本输入框
                    EditText editText = attrView.findViewById(R.id.et_input_value);
                    // Text input is trimmed and comes back as an empty string, not null, when the
                    // box is blank.
                    attrValue = editText.getText().toString().trim();
                    break;
                case 3:
                    List<String> selVals = ((MemberAttrSelector) fieldTag.getExtra()).getSelectedValues();
                    if (!CollectionUtil.isEmpty(selVals)) {
                        // A single-choice pull-down reports its first selected value, or null when
                        // nothing is chosen.
                        attrValue = selVals.get(0);
                    }
                    break;
                case 4:
                    List<String> multiSelIds = ((MemberAttrSelector) fieldTag.getExtra()).getSelectedValues();
                    if (!CollectionUtil.isEmpty(multiSelIds)) {
                        // A multi-choice pull-down is turned back into a JSON array string, the
                        // form addAttrView parses for type 4.
                        attrValue = new Gson().toJson(multiSelIds);
                    }
                    break;
                case 100:
                    TextView birthText = attrView.findViewById(R.id.tv_select_value);
                    attrValue = birthText.getText().toString().trim();
                    break;
                case 101:
                    int genderType = ((GenderSelector) fieldTag.getExtra()).getGender();
                    // Gender 0 counts as no choice and gives null.
                    if (genderType != 0) {
                        attrValue = String.valueOf(genderType);
                    }
                    break;
                case 102:
                    attrValue = ((ExpiredDateSelector) fieldTag.getExtra()).getExpiredDate();
                    break;
            }

            // Stops after the first matching key, so a second view with the same key is never
            // read.
            break;
        }

        return attrValue;
    }

}
