package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SerialDeviceModel {
    private String devicePath;
    private boolean select;
    private String showName;
    // TODO statics: make/1x2 cleanSelect/1 getDefaultPrinter/1->SerialDeviceModel getSelectItem/1->SerialDeviceModel others:  ctors: new(0)
}
