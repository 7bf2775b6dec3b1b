package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberFaceFeature {
    private long memberId;
    private String date;
    private String feature;
    private String phone;
    private long shopId;
}
