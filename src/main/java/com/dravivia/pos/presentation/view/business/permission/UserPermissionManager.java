/*
 * Loads the permissions the server grants the current user in the current shop, caches them
 * through UserPermissionDao, and answers permission checks from that cache. refreshPermissions and
 * updatePermissions both send the query. Success hands the list to the DAO; failure leaves the
 * cache alone. Every check reduces to isDenied, a DAO lookup by id, so an operation is refused
 * until a successful query has cached its id. The static show methods all end in showNoPermission,
 * which shows a dialog on a live Activity and a toast otherwise.
 */
package com.dravivia.pos.presentation.view.business.permission;

import android.app.Activity;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.UserPermissionDao;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.AccountPermissionModel;
import com.dravivia.pos.domain.model.param.cashier.QueryUserPermissionParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.cashier.PermissionCheckTipsDialog;

import java.util.List;

/**
 * 用户操作权限：从服务端查询当前账号在本店被授予的权限并缓存到数据库，收银端各按钮据此判断是否可用
 */
public class UserPermissionManager implements CashierDeskPreseter.QueryUserPermissionView {

    private static final String TAG = "UserPermissionManager";

    /**
     * 收银端的客户端类型
     */
    private static final String CLIENT_TYPE = "1";

    private static volatile UserPermissionManager instance;

    public static UserPermissionManager getInstance() {
        if (instance == null) {
            synchronized (UserPermissionManager.class) {
                if (instance == null) {
                    instance = new UserPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重新查询当前账号在当前门店的权限
     */
    public void refreshPermissions() {
        QueryUserPermissionParam param = new QueryUserPermissionParam();
        // Shop and user ids come from the session at call time and are sent as strings, so
        // refreshing after switching shop or account queries the new pair.
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setUserId(String.valueOf(SessionManager.getInstance().getUserId()));
        param.setType(CLIENT_TYPE);
        Logger.t(TAG).d("查询用户权限 shopId = " + param.getShopId() + " userId = " + param.getUserId());
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), this)
                .queryUserPermission(param);
    }

    /**
     * 权限变更推送
     */
    public void updatePermissions() {
        refreshPermissions();
    }

    @Override
    public void queryUserPermissionSuccess(List<AccountPermissionModel> permissionModelList) {
        Logger.t(TAG).d("查询用户权限成功 ### size = " + (permissionModelList == null ? 0 : permissionModelList.size()));
        // The whole result goes to the DAO, a null list included; the log counts a null list as 0.
        UserPermissionDao.cacheUserPermissions(permissionModelList);
    }

    @Override
    public void queryUserPermissionFail(int code, String message) {
        // The cached permissions stay as they were.
        Logger.t(TAG).d("查询用户权限失败 ### code = " + code + " message = " + message);
    }

    /**
     * 清除缓存的权限（退出登录）
     */
    public void clear() {
        UserPermissionDao.clearCachedPermissions();
    }

    /**
     * 当前账号没有被授予该权限
     */
    public boolean isDenied(long permissionId) {
        // Denied means no cached row for the id. For example, a query that granted 101 and 105
        // makes isDenied(101) false and isDenied(102) true.
        return UserPermissionDao.findPermissionById(permissionId) == null;
    }

    public boolean isForbidden(long permissionId) {
        return isDenied(permissionId);
    }

    public boolean lacksPermission(long permissionId) {
        return isDenied(permissionId);
    }

    public boolean noPermission(long permissionId) {
        return isDenied(permissionId);
    }

    public boolean isPermissionDenied(long permissionId) {
        return isDenied(permissionId);
    }

    public boolean hasPermission(long permissionId) {
        // This is the only inverse among the check methods; every other alias returns true when
        // the permission is missing.
        return !isDenied(permissionId);
    }

    /**
     * 提示没有操作权限
     */
    public static void showNoPermission(Context context) {
        // A plain Context or a finishing Activity cannot host the dialog, so those cases fall back
        // to the toast.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showNoPermissionToast(context);
            return;
        }
        PermissionCheckTipsDialog dialog = new PermissionCheckTipsDialog(context);
        // The texts are set after show(), once the dialog has gone through its creation step; keep
        // that order when editing.
        dialog.show();
        dialog.setTitle(context.getString(R.string.permission_check_tips_title));
        dialog.setContent(context.getString(R.string.permission_check_tips_content));
        dialog.setSureText(context.getString(R.string.permission_check_tips_sure));
        dialog.setCancelText(context.getString(R.string.permission_check_tips_cancel));
    }

    public static void showNoPermissionToast(Context context) {
        ToastCommom.ToastShow(context, context.getString(R.string.permission_check_tips_content));
    }

    public static void showNoPermissionTip(Context context) {
        showNoPermission(context);
    }

    public static void showNoPermissionTips(Context context) {
        showNoPermission(context);
    }

    public static void showDeniedTip(Context context) {
        showNoPermission(context);
    }

    public static void showDeniedTips(Context context) {
        showNoPermission(context);
    }

    public static void showPermissionDenied(Context context) {
        showNoPermission(context);
    }

    public static void showPermissionDeniedTips(Context context) {
        showNoPermission(context);
    }

    public static void showPermissionDialog(Context context) {
        showNoPermission(context);
    }
}
