/*
 * Wraps a list of activity detail entries; no default is assigned, so the getter returns null
 * until the list is populated.
 */
package com.dravivia.pos.domain.model.model.account;

import java.util.List;

public class PlatformActivityVO {
    private List<PlatformActivityDetailEntity> platformActivityDetailList;

    public List<PlatformActivityDetailEntity> getPlatformActivityDetailList() {
        return platformActivityDetailList;
    }
}
