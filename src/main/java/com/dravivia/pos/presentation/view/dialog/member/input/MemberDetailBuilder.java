/*
 * Builds one display entry, an attribute key paired with a member's value for it, from an
 * attribute definition and a member record. Type 1 attributes pick a fixed field of the record by
 * the attribute name. Type 2 attributes look up the member's custom property whose name equals the
 * key, and a multiple-choice value is decoded from a JSON string array and joined for display. The
 * result is null for a null record, an unknown type, or a type 1 name outside the handled list.
 */
package com.dravivia.pos.presentation.view.dialog.member.input;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;
import com.dravivia.pos.domain.model.model.member.MemberDetailInfo;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.main.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MemberDetailBuilder {

    /**
     * 生成会员详情显示内容;
     */
    public static MemberDetailInfo buildDetailInfo(MemberInfoAttr attr, MemberInfoModel detailModel) {
        // Only the record is checked here; attr must not be null.
        if (detailModel == null) return null;

        MemberDetailInfo memberDetailInfo = null;

        // The type 1 fields are read into locals first, and then one of them is chosen by
        // attribute name.
        if (attr.getType() == 1) {
            /** 固定属性 */
            String idcard = null;  // 身份证
            String email = null; // 电子邮箱
            String address = null; // 居住地址
            String educationBackground = null; // 学历
            String industry = null; // 行业
            String income = null; // 月收入
            String habit = null; // 消费习惯
            String nfcCardNo = null; // NFC 卡号

            if (detailModel != null) {
                String phone = detailModel.getPhone(); // 手机号
                String name = detailModel.getName(); // 会员名称
                address = detailModel.getAddress(); // 居住地址
                email = detailModel.getEmail(); // 电子邮箱
                int memberDetailGender = detailModel.getGender();
                educationBackground = detailModel.getEducationBackground(); // 学历
                idcard = detailModel.getIdcard(); // 身份证
                income = detailModel.getIncome(); // 月收入
                industry = detailModel.getIndustry(); // 行业
                long birthDay = detailModel.getBirthDay();
                String memberDetailBirthStr = "";
                if (birthDay > 0) {
                    memberDetailBirthStr = TimeUtils.millis2String(detailModel.getBirthDay(), new SimpleDateFormat("yyyy-MM-dd")); // 生日
                }
                habit = detailModel.getHabit(); // 消费习惯
                nfcCardNo = detailModel.getNfcCardNo(); // NFC 卡号
            }

            String attrName = attr.getName();
            // Names are matched exactly and case-sensitively, and attr.getKey(), not the name, is
            // passed first to make.
            if ("idcard".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), idcard, true);
            } else if ("email".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), email, true);
            } else if ("address".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), address, true);
            } else if ("educationBackground".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), educationBackground, true);
            } else if ("industry".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), industry, true);
            } else if ("income".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), income, true);
            } else if ("habit".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), habit, true);
            } else if ("nfcCardNo".equals(attrName)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), nfcCardNo, true);
            }

        } else if (attr.getType() == 2) {
            /** 动态属性 */
            List<MemberCustomAttr> properties = detailModel.getProperties();

            // Null or empty properties still yield an entry with an empty value, which is returned
            // early.
            if (CollectionUtil.isEmpty(properties)) {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), "", true);
                return memberDetailInfo;
            }

            String value = null;
            // The first property whose name equals the key wins; with no match, value stays null.
            for (MemberCustomAttr item : properties) {
                String key = item.getName();
                String keyAttr = attr.getKey();
                if (key.equals(keyAttr)) {
                    value = item.getValue();
                    break;
                }
            }

            // For textType 4, the stored value is read as a JSON array, so ["A","B"] shows as
            // "A，B"; other text types go through FormatUtils.toSafeString.
            if (attr.getTextType() == 4) { // 多选
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), joinJsonList(value), true);
            } else {
                memberDetailInfo = MemberDetailInfo.make(attr.getKey(), FormatUtils.toSafeString(value), true);
            }

        }

        return memberDetailInfo;
    }

    /**
     * Returns an empty string for null or empty input, for malformed JSON, and for an empty array.
     */
    private static String joinJsonList(String values) {
        if (TextUtils.isEmpty(values)) return "";

        List<String> list = null;
        try {
            list = new Gson().fromJson(values, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // The parse error is only printed, so list stays null and the empty result below
            // follows.
            e.printStackTrace();
        }

        if (CollectionUtil.isEmpty(list)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Items are joined with a full-width comma, and nothing is added after the last one.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append("，");
            }
        }

        return sb.toString();
    }
}
