package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceModel<T> {
    private BluetoothDevice device;
    private String select;
    private String showName;
    // TODO statics: getSelectItem/1->DeviceModel<BluetoothDevice> isItemExist/2 others:  ctors: new(0)
}
