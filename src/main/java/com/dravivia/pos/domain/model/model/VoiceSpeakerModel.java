/*
 * Selectable voice speaker with a description and a nickname. The selected flag is written by
 * setIsSelect and read by isSelect, and nickName has a setter only.
 */
package com.dravivia.pos.domain.model.model;

public class VoiceSpeakerModel {
    private boolean isSelect;
    private String describe;
    private String nickName;

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
