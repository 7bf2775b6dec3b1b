package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserCenterMenuModel {
    private String bindWxInfo;
    private int phoneNumber;
    private String birthday;
    private int gender;
    private String userHeadPortraintUrl;
    private String userName;
}
