/*
 * Caches a list of account permissions in a LitePal table, replacing the whole table on each call,
 * and turns single rows back into models when they are looked up by permission id. All three
 * methods are synchronized on the class, so a refresh and a lookup through them never interleave.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.disk.db.entity.UserPermissionEntity;
import com.dravivia.pos.domain.model.model.cashier.AccountPermissionModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @desc 用戶权限数据库缓存数据访问层
 */
public class UserPermissionDao {

    private static final String TAG = "UserPermissionDao";

    public synchronized static void cacheUserPermissions(List<AccountPermissionModel> beans) {

        // A null list leaves the cache as it is; an empty list clears the cache and saves nothing.
        if (beans == null) {
            return;
        }

        // 1. 先清除所有的缓存信息
        clearCachedPermissions();

        // 2. 将现有的权限转换为实体并保存
        List<UserPermissionEntity> entities = new ArrayList<>();
        for (AccountPermissionModel bean : beans) {
            UserPermissionEntity entity = new UserPermissionEntity();
            entity.setPermissionId(bean.getId());
            entity.setDependId(bean.getDependId());
            entity.setName(bean.getName());
            entities.add(entity);
        }

        // All the new rows are written in a single saveAll call after the old rows are gone.
        DataSupport.saveAll(entities);
        Logger.t(TAG).d("缓存用户权限成功 entities.size = " + entities.size());
    }

    /**
     * 清除缓存的操作权限列表
     */
    public synchronized static void clearCachedPermissions() {

        int result = DataSupport.deleteAll(UserPermissionEntity.class);
        Logger.t(TAG).d("清除缓存的用户权限成功 ### result = " + result);
    }

    /**
     * 找出指定ID的权限 Bean 对象
     */
    public synchronized static AccountPermissionModel findPermissionById(long permissionId) {

        // Only the first matching row is used, so if the cached list held duplicate ids, the
        // lookup returns just one of them.
        UserPermissionEntity entity = DataSupport.where("permissionId=?",
                String.valueOf(permissionId)).findFirst(UserPermissionEntity.class);

        if (entity == null) {
            // Returns null when the permission is not in the cache.
            return null;
        } else {

            AccountPermissionModel bean = new AccountPermissionModel();
            bean.setId(entity.getPermissionId());
            bean.setDependId(entity.getDependId());
            bean.setName(entity.getName());

            return bean;
        }
    }
}
