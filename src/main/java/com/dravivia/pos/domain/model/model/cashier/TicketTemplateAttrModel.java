/*
 * Holds one ticket template attribute and flattens a list of them into an id-to-status map for
 * lookup.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketTemplateAttrModel {
    private long id;
    private int type;
    private int status;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 小票模板属性 id -> 状态
     */
    public static Map<Long, Integer> convert(List<TicketTemplateAttrModel> list) {
        // A null list gives an empty map; if two items share an id, the later one wins, so ids 5→1
        // and then 5→0 leave 5→0.
        Map<Long, Integer> result = new HashMap<>();
        if (list == null) return result;
        for (TicketTemplateAttrModel model : list) {
            result.put(model.id, model.status);
        }
        return result;
    }
}
