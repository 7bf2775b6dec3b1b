/*
 * Read-only holder of one integer type; nothing in this class assigns it.
 */
package com.dravivia.pos.domain.model.model.setting;

public class ReceiveOrderConfigModel {
    private int type;

    public int getType() {
        return type;
    }
}
