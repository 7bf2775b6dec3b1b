package com.dravivia.pos.domain.model.model.member;

public class MemberRechargeStatisticsModel {
}
