/*
 * Holds one row of member detail to display: a key, a value, a show flag, and optional extra text
 * with a display status. Rows are built through the static make factories.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberDetailInfo {
    private String extra;
    private String key;
    private String value;
    private int extraStatus;

    public String getExtra() {
        return extra;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public int getExtraStatus() {
        return extraStatus;
    }

    /**
     * Set only through make; there is no getter for it in this class.
     */
    private boolean show;

    /**
     * The 3-argument form leaves extra null and extraStatus 0.
     */
    public static MemberDetailInfo make(String key, String value, boolean show) {
        MemberDetailInfo info = new MemberDetailInfo();
        info.key = key;
        info.value = value;
        info.show = show;
        return info;
    }

    /**
     * @param extra       附加文字（如链接、成长值）
     * @param extraStatus 附加文字的显示方式
     */
    public static MemberDetailInfo make(String key, String value, boolean show, String extra, int extraStatus) {
        // Reuses the 3-argument make, then adds the extra text and its status on top.
        MemberDetailInfo info = make(key, value, show);
        info.extra = extra;
        info.extraStatus = extraStatus;
        return info;
    }
}
