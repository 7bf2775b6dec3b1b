/*
 * Builds, for one table, a flat display list of header rows, each followed by its commodities. It
 * keeps a master copy of every header and commodity, and remembers each group's collapsed state in
 * a map keyed by the status value alone, so same-status groups of different tables share one
 * state. loadGroupCommodities fills the master lists. expandGroup, refreshGroups, selectGroup and
 * the remove methods then find a header's children by scanning that master list, so they only see
 * rows loaded since the last clearGroupStatus. Callers pass their own display list, which these
 * methods edit in place.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 分组清单数据源。按分组选项把商品分到分组头下，记住每组的展开 / 收起状态；
 * 收起的组的商品不在显示列表中，只留在数据源里。分组键为组内商品的 groupWithChildStatus。
 */
public abstract class CommodityGroupSource<T extends BaseCommodity> {

    private final List<T> commodities = new ArrayList<>(); // 分组头及全部组内商品
    private final List<T> groupItems = new ArrayList<>(); // 分组头
    private final Map<Long, GroupCollapsedStatus> groupStatus = new HashMap<>();

    /**
     * 分组选项，按返回顺序生成分组
     */
    public abstract List<GroupStatusItem> getStatusOptions();

    /**
     * 生成一个桌台的分组：每个有商品的分组选项一个分组头，后跟组内商品
     */
    public List<T> loadGroupCommodities(Class<T> clazz, Long groupId, List<T> items) {
        List<T> result = new ArrayList<>();
        for (GroupStatusItem option : getStatusOptions()) {
            List<T> children = new ArrayList<>();
            for (T item : items) {
                // groupId is unboxed here, so it must not be null. Items whose status matches no
                // option are left out of the result. Example: options (1,A) and (2,B) with items x
                // (status 2) and y (status 1) give [A header, y, B header, x].
                if (item.getGroupId() == groupId && item.getGroupWithChildStatus() == option.getStatus()) {
                    item.setGroupMemberType(GroupMemberType.CHILD);
                    children.add(item);
                }
            }
            if (children.isEmpty()) {
                continue;
            }

            T group;
            try {
                // clazz needs an accessible no-argument constructor, and any reflection failure
                // becomes an IllegalStateException.
                group = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            group.setGroupMemberType(GroupMemberType.GROUP);
            group.setGroupId(groupId);
            group.setGroupName(option.getName());
            group.setGroupWithChildStatus(option.getStatus());
            Long key = (long) option.getStatus();
            // A status seen for the first time starts expanded, and a recorded state survives
            // reloads until resetGroups.
            if (!groupStatus.containsKey(key)) {
                groupStatus.put(key, GroupCollapsedStatus.EXPANDED);
            }
            group.setGroupCollapsedStatus(groupStatus.get(key));

            groupItems.add(group);
            commodities.add(group);
            commodities.addAll(children);
            result.add(group);
            result.addAll(children);
        }
        return result;
    }

    /**
     * 按记录的状态刷新分组头，收起的组的商品移出显示列表
     */
    public void refreshGroups(List<T> list) {
        for (T group : groupItems) {
            GroupCollapsedStatus status = groupStatus.get((long) group.getGroupWithChildStatus());
            // Without a recorded state the header keeps its own value.
            if (status != null) {
                group.setGroupCollapsedStatus(status);
            }
            if (group.getGroupCollapsedStatus() == GroupCollapsedStatus.COLLAPSED) {
                list.removeAll(getChildren(group));
            }
        }
    }

    /**
     * 切换分组的展开 / 收起状态，同步显示列表
     */
    public void expandGroup(int position, T group, List<T> list) {
        List<T> children = getChildren(group);
        if (group.getGroupCollapsedStatus() == GroupCollapsedStatus.COLLAPSED) {
            group.setGroupCollapsedStatus(GroupCollapsedStatus.EXPANDED);
            // Removing first keeps children from appearing twice if some were still shown. They
            // are then reinserted right after the header, or after position when the header is not
            // in the list.
            list.removeAll(children);
            int index = list.indexOf(group);
            list.addAll((index < 0 ? position : index) + 1, children);
        } else {
            group.setGroupCollapsedStatus(GroupCollapsedStatus.COLLAPSED);
            list.removeAll(children);
        }
        // Recorded after the toggle so later refreshGroups and loads reuse the new state.
        groupStatus.put((long) group.getGroupWithChildStatus(), group.getGroupCollapsedStatus());
    }

    /**
     * 组内商品随分组头的批量选中状态
     */
    public void selectGroup(T group) {
        for (T child : getChildren(group)) {
            child.setBatchChoice(group.isBatchChoice());
        }
    }

    public boolean containsGroup(Long key) {
        return groupStatus.containsKey(key);
    }

    public void setGroupStatus(Long key, GroupCollapsedStatus status) {
        groupStatus.put(key, status);
        for (T group : groupItems) {
            // key is unboxed and compared numerically with the int status, so a null key throws
            // NullPointerException here after the map put.
            if (group.getGroupWithChildStatus() == key) {
                group.setGroupCollapsedStatus(status);
            }
        }
    }

    public void removeGroupItem(String localId, List<T> list) {
        List<String> localIds = new ArrayList<>();
        localIds.add(localId);
        removeGroupItems(localIds, list);
    }

    /**
     * Null ids are skipped. Each id is removed from both the master list and the display list,
     * while groupItems and groupStatus are left as they are, so an emptied header stays.
     */
    public void removeGroupItems(List<String> localIds, List<T> list) {
        for (String localId : localIds) {
            if (localId == null) {
                continue;
            }
            removeByLocalId(commodities, localId);
            removeByLocalId(list, localId);
        }
    }

    /**
     * 清空已生成的分组，保留各组的展开状态
     */
    public void clearGroupStatus() {
        commodities.clear();
        groupItems.clear();
    }

    /**
     * 各组恢复默认（展开）状态
     */
    public void resetGroups() {
        groupStatus.clear();
    }

    public List<T> getGroupItems() {
        return groupItems;
    }

    public List<T> getCommodities() {
        return commodities;
    }

    private List<T> getChildren(T group) {
        List<T> children = new ArrayList<>();
        for (T item : commodities) {
            if (item.getGroupMemberType() == GroupMemberType.CHILD && item.getGroupId() == group.getGroupId()
                    && item.getGroupWithChildStatus() == group.getGroupWithChildStatus()) {
                children.add(item);
            }
        }
        return children;
    }

    private void removeByLocalId(List<T> list, String localId) {
        // Walking backwards keeps indices valid after each remove, so every row with the id is
        // dropped, not only the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (localId.equals(list.get(i).getLocalId())) {
                list.remove(i);
            }
        }
    }
}
