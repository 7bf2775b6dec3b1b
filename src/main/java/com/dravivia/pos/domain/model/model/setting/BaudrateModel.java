/*
 * Provides a selectable baud-rate option whose display text is the rate in decimal, so 9600 shows
 * as "9600".
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

import java.util.List;

public class BaudrateModel extends BaseSelectObject {
    private int baudrate;
    private String extra;

    public int getBaudrate() {
        return baudrate;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public BaudrateModel(int baudrate) {
        this.baudrate = baudrate;
        setShowName(String.valueOf(baudrate));
    }

    /**
     * 清除除指定波特率以外的选中状态
     */
    public static void cleanSelecte(int baudrate, List<BaudrateModel> list) {
        // Clears selection on every entry whose rate differs. Matching entries keep their state,
        // so this never selects anything, and a null list is ignored.
        if (list == null) return;
        for (BaudrateModel model : list) {
            if (model.getBaudrate() != baudrate) model.setSelect(false);
        }
    }
}
