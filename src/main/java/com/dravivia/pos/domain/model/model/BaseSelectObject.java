/*
 * Base for items shown in a selection dialog, holding a display name, a selected flag and an extra
 * string.
 */
package com.dravivia.pos.domain.model.model;

/**
 * 可在选择对话框中显示、选中的对象
 */
public class BaseSelectObject {
    private String showName;
    private boolean select;
    private String extra;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * extra has a getter but no setter in this class.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Subclasses may override getShowName, as EsIpAddressBean does, so the stored showName is not
     * always the text that is shown.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
