/*
 * Removes the order of a selected desk. It first asks for either a reason or a simple
 * confirmation, then calls a delete handler. When the delete succeeds, it sets the first selected
 * desk to free status through a second handler. After that status update succeeds, it may collect
 * goods and request a ticket print, then refreshes the table screen, fires the clean-all callback
 * and clears a logged-in member. setDesks, and for printing setCommodities, must be called first,
 * because these paths read the inherited fields. The loading indicator is shown before the delete
 * request and hidden again on every failure and on status-update success.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV3Dialog;
import com.dravivia.pos.presentation.view.dialog.cashier.RestaurantReasonInputDialog;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.DeleteDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.service.callback.CleanAllCallback;

/**
 * 桌台撤单Service
 */
public class OrderRemoveService extends DeskOrderBaseService {
    private static final String TAG = "OrderRemoveService";

    private CleanAllCallback cleanAllCallback;
    private BusinessCallback businessCallback;

    public interface BusinessCallback {
        void onPrintMakeOrderTicket(String printTicket);
    }

    public void setCleanAllCallback(CleanAllCallback callback) {
        this.cleanAllCallback = callback;
    }

    public void setBusinessCallback(BusinessCallback callback) {
        this.businessCallback = callback;
    }

    /**
     * 删除桌台订单
     *
     * @param context
     * @param deleteDeskModel 要被删除订单信息的桌台
     */
    public void removeDeskOrder(Context context, DeskModel deleteDeskModel) {
        // A null context or desk shows nothing.
        if (context == null || deleteDeskModel == null) return;

        Resources res = context.getResources();
        // A relation group, or a desk whose status is not 2, goes through the reason-input dialog;
        // otherwise a plain confirmation is shown. The desks field must already be set, since it
        // is read here.
        if (DeskRelationUtil.isRelationDesk(desks) || deleteDeskModel.getStatus() != 2) {
            final RestaurantReasonInputDialog reasonInputDialog = new RestaurantReasonInputDialog(context, 20);
            reasonInputDialog.show();
            reasonInputDialog.setTitle(res.getString(R.string.cashier_text_table_tips_26));
            reasonInputDialog.setHint(res.getString(R.string.cashier_text_table_tips_28));
            reasonInputDialog.setConfirmText(res.getString(R.string.cashier_text_table_tips_27));
            // A null or empty result shows a toast and keeps the dialog open. A non-empty string
            // closes the dialog and is passed on as printTicket. Any other result type is ignored.
            reasonInputDialog.setResultCallback((BaseDialog.OnResultCallback2) result -> {
                if (result == null) {
                    ToastCommom.ToastShow(context, res.getString(R.string.cashier_text_table_tips_29));
                } else if (result instanceof String) {
                    String input = (String) result;
                    if (TextUtils.isEmpty(input)) {
                        ToastCommom.ToastShow(context, res.getString(R.string.cashier_text_table_tips_29));
                    } else {
                        reasonInputDialog.dismiss();
                        deleteDeskOrder(context, input);
                    }
                }
            });
        } else {
            // The confirmation content is formatted with the desk's name.
            new CommonConfirmV3Dialog.Builder()
                    .setTitle(res.getString(R.string.cashier_text_table_tips_12))
                    .setContent(res.getString(R.string.cashier_text_table_tips_11, deleteDeskModel.getDeskName()))
                    .setCancelText(res.getString(R.string.cashier_text_table_tips_cancel))
                    .setConfirmText(res.getString(R.string.cashier_text_table_tips_confrim))
                    .setCallback(result -> onConfirmTips(context, result))
                    .build(context)
                    .show();
        }
    }

    //删除订单(确认框)
    private void onConfirmTips(Context context, Object result) {
        // null is passed as the ticket text, so the success path skips goods collection and the
        // print callback.
        deleteDeskOrder(context, null);
    }


    /**
     * 桌台撤单，并调用更新桌台状态
     *
     * @param context
     * @param printTicket
     */
    private void deleteDeskOrder(Context context, String printTicket) {
        DeleteDeskOrderHandler deleteHandler = new DeleteDeskOrderHandler() {
            @Override
            public void deleteDeskOrderSuccess(BaseModel result) {
                Logger.t(TAG).d("桌台撤单 ### 删除桌台订单成功... result = " + result);

                //更新桌台状态
                UpdateDeskStatusHandler2 updateDeskStatusHandler = new UpdateDeskStatusHandler2() {
                    @Override
                    public void updateDeskStatusSuccess(BaseModel result) {
                        // The loading indicator is hidden first, so it is also hidden when the
                        // later mainDesk check returns early.
                        unlockBusiness(context);

                        Logger.t(TAG).d("桌台撤单 ### 成功... result = " + result);
                        DeskModel mainDesk = DeskRelationUtil.getMainDesk(desks);

                        // Returning here also skips the table refresh, the clean-all callback and
                        // clearing the member.
                        if (mainDesk == null) return;

                        // Only the reason-dialog path supplies non-empty text. collectUpdatedGoods
                        // fills mainDesk only for a non-relation selection.
                        if (!TextUtils.isEmpty(printTicket)) {
                            //收集菜品信息
                            DeskHandleTypeUtils.collectUpdatedGoods(desks, commodities, mainDesk);
                            if (businessCallback != null) {
                                //打印小票
                                businessCallback.onPrintMakeOrderTicket(printTicket);
                            }
                        }

                        //刷新桌台界面
                        RestaurantMainFragment.postShowTable();

                        if (cleanAllCallback != null)
                            cleanAllCallback.onCleanAllCallback();

                        if (MemberCache.getInstance().isLogin()) {
                            MemberCache.getInstance().clearMember();
                        }
                    }

                    @Override
                    public void updateDeskStatusFail(int errorCode, String errMsg) {
                        unlockBusiness(context);
                        Logger.t(TAG).d("桌台撤单 ### 失败... errMsg = " + errMsg);
                    }
                };

                // The first selected desk is the one freed, so desks must be non-empty. A null
                // first entry only hides the loading indicator.
                DeskModel weixinMainDesk = desks.get(0);
                if (weixinMainDesk != null) {
                    //将主桌态变为空闲状态
                    updateDeskStatusHandler.updateDeskStatus4(weixinMainDesk.getId(), TableStatus.STATUS_FREE, 0);
                } else {
                    unlockBusiness(context);
                }
            }

            @Override
            public void deleteDeskOrderFail(int errorCode, String errMsg) {
                unlockBusiness(context);
                Logger.t(TAG).d("桌台撤单 ### 删除桌台订单失败... errMsg = " + errMsg);
            }
        };

        // The loading indicator is shown before the request, and each handler callback path hides
        // it again.
        lockBusiness(context);
        // The first selected desk and the reason text, or null, are sent to the delete request.
        deleteHandler.deleteDeskOrder3(desks.get(0), printTicket);
    }

}
