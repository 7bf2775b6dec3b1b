/*
 * Holds a shopId and a list of attribute ids through plain accessors.
 */
package com.dravivia.pos.domain.model.param.member;

import java.util.List;

/**
 * 会员资料项配置：注册表单显示的属性 id
 */
public class MemberCustomAttrConfigParam {
    private long shopId;
    private List<Long> ids;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public List<Long> getIds() {
        return ids;
    }

    /**
     * The list reference is stored and returned as is, so the caller and this object share one
     * list.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
