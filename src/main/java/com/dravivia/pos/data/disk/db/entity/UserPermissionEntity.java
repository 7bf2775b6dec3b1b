/*
 * A LitePal row caching one user permission with its id, dependId and name. Primitive ids read as
 * 0 when never set.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：用户操作权限缓存Entity
 */
public class UserPermissionEntity extends DataSupport {

    private long permissionId;
    private long dependId;
    private String name;

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public long getDependId() {
        return dependId;
    }

    public void setDependId(long dependId) {
        this.dependId = dependId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
