package com.dravivia.pos.domain.model.model.account;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformActivityVO {
    private List<PlatformActivityDetailEntity> platformActivityDetailList;
}
