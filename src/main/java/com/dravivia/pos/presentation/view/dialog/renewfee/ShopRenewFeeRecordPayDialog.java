/*
 * Shows a payment QR code for an existing charge record and polls that order's payment status
 * until it is paid. show() requests the QR URL. A non-empty URL is drawn as a 360x360 bitmap, and
 * a status query is then scheduled five seconds later on the main-thread handler, using one
 * reusable PayStatusTask. Each query result either finishes the flow (status 3: toast, dismiss,
 * callback(true)) or schedules the next query, and query errors also reschedule. The refresh
 * button replaces a pending query with an immediate one, and onStop removes any pending query.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.adscreen.helper.QrCodeUtils;
import com.dravivia.common.android.common.utils.CommonTemplate;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordVO;
import com.dravivia.pos.domain.model.model.account.QueryRenewFeeScanQRCodeResult;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeScanQRCodeParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 订购记录支付
 */
public class ShopRenewFeeRecordPayDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "ShopRenewFeeRecordPayDialog";

    private ImageView shopImage;
    private TextView shopName;
    private TextView paidAmountText, createTimeText, goodsNameText;
    private ImageView qrCodeImage;
    private View refreshButton;

    /**
     * Both this and chargeRecord must be set before the views are bound, since bindViews fills the
     * labels from the record and loadShopInfo reads the shop.
     */
    private ShopInfoBean shopInfo;
    private PlatformChargeRecordVO chargeRecord;

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setChargeRecord(PlatformChargeRecordVO chargeRecord) {
        this.chargeRecord = chargeRecord;
    }

    /**
     * 续费结果回调
     */
    private ICommonCallback dialogCallback;

    public void setCallback(ICommonCallback callback) {
        this.dialogCallback = callback;
    }

    public ShopRenewFeeRecordPayDialog(Context context) {
        super(context);

        // The dialog cannot be dismissed by the back key or an outside touch, so polling continues
        // until payment succeeds or the close view is used.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_service_renew_fee_record_pay; //门店服务续费
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close); //关闭，注册点击事件;
        bindViews();
    }

    private void bindViews() {
        shopImage = findViewById(R.id.civShopImage);
        shopName = findViewById(R.id.tvShopName);
        paidAmountText = findViewById(R.id.tvPaidAmount);
        createTimeText = findViewById(R.id.tvCreateTime);
        goodsNameText = findViewById(R.id.tvGoodsName);
        qrCodeImage = findViewById(R.id.ivPaymentQrCode);
        refreshButton = findViewById(R.id.btnRefreshStatus);
        // The refresh button starts polling by hand even when the QR request failed or returned no
        // URL.
        refreshButton.setOnClickListener(this);

        paidAmountText.setText(StringUtil.keepTwoDecimal(SafeUtil.toDouble(chargeRecord.getPayAmount())));
        createTimeText.setText(DateFormatUtil.formatDateTime(chargeRecord.getCreateTime()));
        // The goods label is a fixed product prefix joined to the record's type name.
        goodsNameText.setText("云帆收银系统-" + chargeRecord.getTypeName());

        loadShopInfo();
    }

    @Override
    public void show() {
        super.show();

        // The QR request runs on every show, so showing the dialog again fetches a fresh code and
        // restarts the polling chain.
        requestPayQrCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 刷新：立即查询支付状态，之后照常轮询
            case R.id.btnRefreshStatus:
                cancelStatusQuery();
                queryPayStatus(chargeRecord.getOrderNo());
                break;
        }
    }

    void loadShopInfo() {
        ImageLoader.getInstance().load(context, shopInfo.getLogo(), shopImage, R.drawable.icon_photo_defaul, R.drawable.icon_photo_defaul);
        shopName.setText(shopInfo.getShortName());
    }

    /**
     * 请求支付二维码
     */
    private void requestPayQrCode() {
        showLoading();

        QueryRenewFeeScanQRCodeParam param = new QueryRenewFeeScanQRCodeParam();
        param.setOrderId(chargeRecord.getId());
        param.setOrderNo(chargeRecord.getOrderNo());

        ApiServiceManager.getInstance().request(new IRequestCallback<QueryRenewFeeScanQRCodeResult>() {
            @Override
            public void onSuccess(QueryRenewFeeScanQRCodeResult response) {
                onQrCodeResult(response);
            }

            @Override
            public void onError(int code, String desc) {
                hideLoading();

                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("获取续费支付二维码连接失败", code, desc));
                ToastCommom.show(context, desc);
            }

            public void onQrCodeResult(QueryRenewFeeScanQRCodeResult result) {
                hideLoading();

                MLog.d(TAG, "获取续费支付二维码连接成功 :" + result);

                // With a null result or empty URL the method returns before scheduling, so no
                // polling starts and only the refresh button can trigger a status query.
                if (result == null || !StringUtil.isNotEmpty(result.getUrl())) {
                    return;
                }

                Bitmap bitmap = QrCodeUtils.createQrCode(result.getUrl(), 360, 360);
                qrCodeImage.setImageBitmap(bitmap);

                // The pending query is cancelled before a new one is scheduled; because the task
                // is a single instance, this keeps at most one queued run from this path.
                cancelStatusQuery();
                scheduleStatusQuery(chargeRecord.getOrderNo());
            }
        }).getRenewFeeScanQRCode(param);
    }

    /**
     * 查询支付状态
     */
    private void queryPayStatus(final String orderNo) {
        ApiServiceManager.getInstance().request(new IRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                onPayStatusResult(response);
            }

            @Override
            public void onError(int code, String desc) {
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询订购记录支付结果失败", code, desc));
                ToastCommom.show(context, desc);

                // A failed query is retried five seconds later, so network errors do not end the
                // polling chain.
                scheduleStatusQuery(orderNo);
            }

            public void onPayStatusResult(Integer status) {
                MLog.d(TAG, "查询订购记录支付结果成功 :" + status);

                // A result that arrives after the dialog has closed is ignored, and nothing is
                // rescheduled, which ends the chain.
                if (!isShowing()) {
                    MLog.d(TAG, "查询订购记录支付结果成功，续费弹窗已经关闭 》》》");
                    return;
                }
                // 状态 3 表示已支付
                if (status != null && status == 3) {
                    MLog.d(TAG, "查询订购记录支付结果成功 : 支付成功, 续费成功 》》》");
                    ToastCommom.show(context, "续费成功");
                    ShopRenewFeeRecordPayDialog.this.dismiss();
                    if (dialogCallback != null) {
                        dialogCallback.callback(true);
                    }
                } else {
                    // Any status other than 3, including null, counts as unpaid and queues another
                    // query five seconds later.
                    scheduleStatusQuery(orderNo);
                }
            }
        }).queryRenewFeeOrderPayStatus(orderNo);
    }

    //--------------------------------查询支付状态-----------------------------------

    /**
     * 进行支付状态查询
     * 5秒后执行一次查询任务
     */
    private void scheduleStatusQuery(String orderNo) {
        MLog.d(TAG, "查询订购记录支付结果 : executeQueryTask : orderNo = " + orderNo);

        // The shared task's order number is overwritten, so the queued run queries whichever order
        // number was scheduled last.
        statusQueryTask.setOrderNo(orderNo);
        MainThreadHelper.postDelayed(statusQueryTask, 5 * 1000L);
    }

    /**
     * 取消支付状态查询任务
     */
    private void cancelStatusQuery() {
        // removeCallbacks matches this task instance, so it removes every queued run of the shared
        // task at once.
        MainThreadHelper.getHandler().removeCallbacks(statusQueryTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog removes the queued query, so a closed dialog does not keep polling
        // from the handler.
        cancelStatusQuery();
    }

    /**
     * 支付状态查询任务
     */
    class PayStatusTask implements Runnable {
        String orderNo;

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        @Override
        public void run() {
            queryPayStatus(orderNo);
        }
    }

    /**
     * A single task instance shared by scheduling and cancelling; cancelStatusQuery can only
     * remove runs of this exact object.
     */
    private PayStatusTask statusQueryTask = new PayStatusTask();
    
}
