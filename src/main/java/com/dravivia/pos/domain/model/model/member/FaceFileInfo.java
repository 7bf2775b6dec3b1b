package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FaceFileInfo {
    private String name;
    private String md5;
    private String path;
    private int size;
}
