package com.dravivia.pos.domain.model.model.member;

import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one member profile attribute (its label, kind, field name, whether it must be filled,
 * input method and option text) and can be switched off for selection with a message. Static
 * helpers turn the option text into AttrSelectItem objects for a picker. The text can be a JSON
 * string array, such as the one MemberLevelBean.list2JsonString builds, or comma-separated text.
 * Nested AttrTag and MemberAttrResult are small mutable holders for tagging and results.
 */
public class MemberInfoAttr {
    private long id;
    private String key;
    private int textType;
    private int type;
    private String name;
    private int submitType;
    /**
     * disableSelect and disableSelectMessage are not set by the constructor, so a new attribute
     * starts selectable with a null message until the setters are called.
     */
    private String disableSelectMessage;
    private String textValue;
    private boolean disableSelect;

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getTextType() {
        return textType;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getSubmitType() {
        return submitType;
    }

    public String getDisableSelectMessage() {
        return disableSelectMessage;
    }

    public void setDisableSelectMessage(String disableSelectMessage) {
        this.disableSelectMessage = disableSelectMessage;
    }

    public String getTextValue() {
        return textValue;
    }

    public boolean isDisableSelect() {
        return disableSelect;
    }

    public void setDisableSelect(boolean disableSelect) {
        this.disableSelect = disableSelect;
    }

    /**
     * @param key        属性名称（显示用）
     * @param type       1：内置属性，2：自定义属性
     * @param name       属性字段名
     * @param submitType 1：必填，2：选填
     * @param textType   输入方式
     * @param textValue  可选值
     */
    public MemberInfoAttr(String key, int type, String name, int submitType, int textType, String textValue) {
        this.key = key;
        this.type = type;
        this.name = name;
        this.submitType = submitType;
        this.textType = textType;
        this.textValue = textValue;
    }

    /**
     * 内置属性的可选值：JSON 字符串数组
     */
    public static List<AttrSelectItem> generateFixedAttrSelectItems(String textValue) {
        return toSelectItems(textValue);
    }

    /**
     * 自定义属性的可选值：JSON 字符串数组或逗号分隔
     */
    public static List<AttrSelectItem> generateSelectItems(String textValue) {
        return toSelectItems(textValue);
    }

    /**
     * Returns a new list every time; it never returns null.
     */
    private static List<AttrSelectItem> toSelectItems(String textValue) {
        List<AttrSelectItem> items = new ArrayList<>();
        // Null or blank text gives an empty list before any parsing.
        if (textValue == null || textValue.trim().isEmpty()) return items;
        List<String> values = null;
        // JSON is tried only when the trimmed text starts with "["; any other text goes straight
        // to splitting.
        if (textValue.trim().startsWith("[")) {
            try {
                values = new Gson().fromJson(textValue, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // Malformed JSON falls back to splitting, so "[A,B" gives "[A" and "B".
                values = null;
            }
        }
        // Valid JSON "[]" returns an empty list, not null, so it skips splitting and gives no
        // items.
        if (values == null) {
            values = new ArrayList<>();
            // Splits on the ASCII comma or the full-width comma and trims each piece, so "A， B,,C"
            // gives "A", "B", "", "C".
            for (String value : textValue.split("[,，]")) {
                values.add(value.trim());
            }
        }
        for (String value : values) {
            // Drops null entries from JSON and empty pieces from splitting, so the example above
            // ends up as the three items A, B and C; JSON values are not trimmed.
            if (value == null || value.isEmpty()) continue;
            AttrSelectItem item = new AttrSelectItem();
            item.value = value;
            // The same string serves as both the stored value and the displayed name.
            item.setShowName(value);
            items.add(item);
        }
        return items;
    }

    /**
     * A select entry whose value is set only by toSelectItems; its selection and display state
     * come from BaseSelectObject.
     */
    public static class AttrSelectItem extends BaseSelectObject {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Mutable tag holding a key, an int type and an untyped extra object, which callers must cast
     * themselves.
     */
    public static class AttrTag {
        private Object extra;
        private String key;
        private int type;

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Mutable holder for a content string and an int status.
     */
    public static class MemberAttrResult {
        private String content;
        private int status;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
