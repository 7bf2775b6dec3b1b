package com.dravivia.pos.domain.model.model.push;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PushMessage<T> {
    private List<Object> data;
    private int pushMsgType;
}
