package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberInfoAttr {
    private String key;
    private int textType;
    private int type;
    private String name;
    private int submitType;
    private String disableSelectMessage;
    private String textValue;
    private boolean disableSelect;
    // TODO statics: generateFixedAttrSelectItems/1 generateSelectItems/1 others:  ctors: new(6)

    @Getter
    @Setter
    public static class AttrSelectItem {
        private String value;
        private boolean select;
    }

    @Getter
    @Setter
    public static class AttrTag {
        private String extra;
        private String key;
        private int type;
    }

    @Getter
    @Setter
    public static class MemberAttrResult {
        private String content;
        private int status;
    }
}
