package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateMemberFaceFeatureParam {
    private String date;
    private int pageSize;
    private String queryPageIndex;
    private long shopId;
}
