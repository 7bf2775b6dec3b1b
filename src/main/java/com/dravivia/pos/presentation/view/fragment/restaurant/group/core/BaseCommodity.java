/*
 * Holds the grouping fields that header rows and commodity rows of a grouped list share.
 * Subclasses supply the batch-selection flag, and CommodityGroupSource reads and writes these
 * fields to build, fold and select groups.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.core;

import java.io.Serializable;

/**
 * description: 可分组显示的清单项，分组头与组内商品共用
 */
public abstract class BaseCommodity implements Serializable {

    /**
     * CommodityGroupSource matches this with equals when it removes rows. Headers it creates leave
     * this null, so they never match.
     */
    private String localId; // 本地标识
    private long groupId; // 所属桌台id
    private String groupName; // 分组标题
    /**
     * Compared with GroupStatusItem.getStatus to place a commodity under a header, and also used
     * as the key of the collapsed-state map.
     */
    private int groupWithChildStatus; // 分组状态值：下单状态，联台时为桌台id
    /**
     * Defaults to CHILD, and loadGroupCommodities sets GROUP on the headers it creates.
     */
    private GroupMemberType groupMemberType = GroupMemberType.CHILD;
    private GroupCollapsedStatus groupCollapsedStatus = GroupCollapsedStatus.EXPANDED;

    public abstract boolean isBatchChoice();

    public abstract void setBatchChoice(boolean batchChoice);

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupWithChildStatus() {
        return groupWithChildStatus;
    }

    public void setGroupWithChildStatus(int groupWithChildStatus) {
        this.groupWithChildStatus = groupWithChildStatus;
    }

    public GroupMemberType getGroupMemberType() {
        return groupMemberType;
    }

    public void setGroupMemberType(GroupMemberType groupMemberType) {
        this.groupMemberType = groupMemberType;
    }

    public GroupCollapsedStatus getGroupCollapsedStatus() {
        return groupCollapsedStatus;
    }

    public void setGroupCollapsedStatus(GroupCollapsedStatus groupCollapsedStatus) {
        this.groupCollapsedStatus = groupCollapsedStatus;
    }
}
