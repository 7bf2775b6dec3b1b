package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VoiceSpeakerModel {
    private String isSelect;
    private String describe;
    private boolean select;
    private String nickName;
}
