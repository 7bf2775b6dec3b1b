/*
 * Shows an expiry notice for the shop whose info is set before showing, choosing wording and
 * buttons from ShopExpireService.calculateDaysToExpire. When the shop has already expired, the
 * top-right close is hidden and the cancel button runs the unbind flow; otherwise cancel just
 * dismisses. The confirm button opens ShopRenewFeeDialog and closes this notice when the renewal
 * result reports success for order type 1. Show and stop callbacks let the owning service track
 * whether the notice is open.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.RenewFeeResultBean;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.callback.ICommonV2Callback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.ShopUnBindHandler;

public class ShopExpireTipsDialog extends BaseDialog implements View.OnClickListener {

    // Constants -------------------------------------------------------------------------------------------------------

    private static final String TAG = "ShopExpireTipsDialog";

    // Widget Data ----------------------------------------------------------------------------------------------------
    
    private ShopInfoBean shopInfo;
    private TextView contentView;
    private TextView cancelButton;
    private TextView sureButton;

    private ICommonV2Callback showCallback;
    private ICommonV2Callback dismissCallback;

    // Constructors ----------------------------------------------------------------------------------------------------
    
    public ShopExpireTipsDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // Not cancelable, so the notice closes only through its buttons or the close view.
        setCancelable(false);
    }

    // Public Methods --------------------------------------------------------------------------------------------------

    boolean expired = false;

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setShowCallback(ICommonV2Callback callback) {
        this.showCallback = callback;
    }

    public void setDismissCallback(ICommonV2Callback callback) {
        this.dismissCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_expire_tips;
    }

    @Override
    protected void initViews() {

        // initViews reads shopInfo, so setShopInfo must be called before the views are created.
        bindCloseView(R.id.rl_dialog_close);
        View rlClose = findViewById(R.id.rl_dialog_close);
        contentView = (TextView) findViewById(R.id.tvContent);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        sureButton = (TextView) findViewById(R.id.tvSure);

        // 计算过期天数
        Integer expireDays = ShopExpireService.calculateDaysToExpire(shopInfo);
        // Without a day count, no text is set and nothing further is initialised.
        if(expireDays == null) {
            return;
        }

        // 初始化数据
        String version = shopInfo.getSoftwareVersion();
        String expireDate = shopInfo.getOutDate();

        // A negative count marks the shop expired: the cancel button is relabelled as a logout,
        // the close view is hidden and the text reports the past date. A count of zero or more
        // gives the upcoming-expiry text.
        if(expireDays < 0) {
            expired = true;
            cancelButton.setText("退出登录");
            rlClose.setVisibility(View.GONE);
            contentView.setText("当前门店青木收银系统" + version + "于" + expireDate + "已到期，请您尽快进行续费！");
        } else {
            contentView.setText("当前门店青木收银系统" + version + "将于" + expireDate + "到期，为了不影响系统正常使用，请您尽快进行续费！");
        }

        // 设置点击事件
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.tvCancel) {
            if(expired) {
                unbindShopAndClose();
            } else {
                dismiss();
            }
        } else if(viewId == R.id.tvSure) {
            // The renewal dialog gets the same shop info. Its callback closes this notice only for
            // order type 1 with success, and any other result leaves the notice open for another
            // try.
            ShopRenewFeeDialog dialog = new ShopRenewFeeDialog(context);
            dialog.setShopInfo(shopInfo);
            dialog.setCallback(new ICommonCallback() {
                @Override
                public void callback(Object data) {
                    handleRenewResult((RenewFeeResultBean) data);
                }

                public void handleRenewResult(RenewFeeResultBean resultBean) {
                    if(resultBean.getOrderType() != 1) {
                        return;
                    }

                    if(!resultBean.isSuccess()) {
                        return;
                    }

                    MLog.d(TAG, "软件服务续费成功，关闭弹窗 》》》");

                    ShopExpireTipsDialog.this.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void show() {
        // Runs after super.show(), so the owner records the dialog open only once it is on screen.
        super.show();

        if (showCallback != null) {
            showCallback.callback();
        }
    }

    @Override
    protected void onStop() {
        // onStop runs whichever path closed the dialog, so the owner's open flag is cleared both
        // on dismiss and after a successful unbind.
        super.onStop();

        if (dismissCallback != null) {
            dismissCallback.callback();
        }
    }

    /**
     * Loading shows for the length of the unbind. On success the notice is dismissed and the host
     * activity is finished unless it is already finishing. Errors leave the notice open.
     */
    private void unbindShopAndClose() {
        new ShopUnBindHandler(context) {
            @Override
            protected void onUnBindStart() {
                ShopExpireTipsDialog.this.showLoading();
            }

            @Override
            protected void onUnBindEnd() {
                ShopExpireTipsDialog.this.hideLoading();
            }

        }.unBindWithConfirm(true, new ShopUnBindHandler.IResultCallback() {
            @Override
            public void onSuccess() {
                ShopExpireTipsDialog.this.dismiss();
                if (ShopExpireTipsDialog.this.activity != null
                        && !ShopExpireTipsDialog.this.activity.isFinishing()) {
                    ShopExpireTipsDialog.this.activity.finish();
                }
            }

            @Override
            public void onError() {
                // Ignore
            }
        });
    }
    
}
