package com.dravivia.pos.domain.model.param.member;

public class MemberCustomAttrConfigParam {
}
