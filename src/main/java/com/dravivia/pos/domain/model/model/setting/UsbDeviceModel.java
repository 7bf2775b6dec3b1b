package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UsbDeviceModel {
    private UsbDevice usbDevice;
    private boolean select;
    private String showName;
    // TODO statics: make/1x3 getSelectItem/1->UsbDeviceModelx2 cleanSelect/1 others:  ctors: 
}
