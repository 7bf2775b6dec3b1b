/*
 * Wraps serial device path strings as selectable list items, using each path as both the stored
 * path and the show name. Static helpers build such a list, clear every selection, pick a default
 * entry or find the selected one.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

import java.util.ArrayList;
import java.util.List;

public class SerialDeviceModel extends BaseSelectObject {
    private String devicePath;

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public static List<SerialDeviceModel> make(List<String> paths) {
        List<SerialDeviceModel> list = new ArrayList<>();
        // A null input yields an empty list, never null, so callers can iterate the result
        // directly.
        if (paths == null) return list;
        for (String path : paths) {
            SerialDeviceModel model = new SerialDeviceModel();
            model.setDevicePath(path);
            model.setShowName(path);
            list.add(model);
        }
        return list;
    }

    public static void cleanSelect(List<SerialDeviceModel> list) {
        if (list == null) return;
        for (SerialDeviceModel model : list) {
            model.setSelect(false);
        }
    }

    /**
     * 自动添加打印机时使用的设备：第一个串口设备
     */
    public static SerialDeviceModel getDefaultPrinter(List<SerialDeviceModel> list) {
        // Ignores the select flag entirely; yields null for a null or empty list.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static SerialDeviceModel getSelectItem(List<SerialDeviceModel> list) {
        if (list == null) return null;
        for (SerialDeviceModel model : list) {
            // Only the first selected item in list order is returned; later flagged items are
            // ignored, and null means none is selected.
            if (model.isSelect()) return model;
        }
        return null;
    }
}
