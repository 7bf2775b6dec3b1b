package com.dravivia.pos.domain.model.param.setting;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateReceiveOrderConfigParam {
    private List<Object> list;
    private String macNo;

    @Getter
    @Setter
    public static class ListBean {
        // TODO statics:  others:  ctors: new(2)
    }
}
