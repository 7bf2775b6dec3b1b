/*
 * A modal dialog for renewing a shop's services. It hosts three renewal panels, each attached to
 * its own root layout, given this dialog as presenter and given the current shop info. A
 * selected-tab index from 1 to 3 drives both the tab styling and the mode pushed to every panel,
 * so all panels see the same selection. The panels are deactivated when the dialog shows and
 * activated when it stops. A panel reports a renewal by calling handleRenewResult, which closes
 * the dialog and passes the result to the caller's callback.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.RenewFeeResultBean;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 店铺续费
 */

public class ShopRenewFeeDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "ShopRenewFeeDialog";

    private ImageView shopImage;
    private TextView shopName;

    private View tabView;
    private RelativeLayout softServiceTab;  //软件服务
    private RelativeLayout incrementServiceTab; //增值服务
    private RelativeLayout messageServiceTab;   //消息服务

    /**
     * Tab labels whose colour and size follow the selected tab in updateTabStyles.
     */
    private TextView softServiceText, incrementServiceText, messageServiceText;

    private View softServiceRoot, incrementServiceRoot, messageServiceRoot; //软件服务TagView,增值服务TagView,消息服务TagView

    /**
     * Panel controllers, one per tab root; they are created in bindViews, so they stay null until
     * the views are bound.
     */
    private RenewFeeWithSoftService softServiceController;
    private YearlyRenewFeePanel incrementServiceController;
    private MonthlyRenewFeePanel messageServiceController;

    /**
     * Selected tab: 1 is software service, 2 is value-added service, 3 is message service; onClick
     * sets it and refreshTabs applies it.
     */
    private int selectedTab = 1;

    private ShopInfoBean shopInfo;

    /**
     * Must be called before the views are bound, because bindViews hands this object to each panel
     * and loadShopInfo reads its logo and short name.
     */
    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * 续费结果回调
     */
    private ICommonCallback dialogCallback;

    /**
     * Optional; handleRenewResult checks it for null before forwarding the renewal result.
     */
    public void setCallback(ICommonCallback callback) {
        this.dialogCallback = callback;
    }

    public ShopRenewFeeDialog(Context context) {
        super(context);

        // Outside touches and the back key cannot close the dialog, so it closes only through the
        // bound close view or through handleRenewResult.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_service_renew_fee; //门店服务续费
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close); //关闭，注册点击事件;
        bindViews();// 初始化UI控件
    }

    private void bindViews() {
        shopImage = findViewById(R.id.civShopImage);
        shopName = findViewById(R.id.tvShopName);
        softServiceTab = findViewById(R.id.tabSoftService);
        incrementServiceTab = findViewById(R.id.tabIncrementService);
        messageServiceTab = findViewById(R.id.tabMessageService);
        softServiceText = findViewById(R.id.tvSoftService);
        incrementServiceText = findViewById(R.id.tvIncrementService);
        messageServiceText = findViewById(R.id.tvMessageService);
        softServiceRoot = findViewById(R.id.layoutSoftServiceRoot);
        incrementServiceRoot = findViewById(R.id.layoutIncrementServiceRoot);
        messageServiceRoot = findViewById(R.id.layoutMessageServiceRoot);
        tabView = findViewById(R.id.layoutTabView);

        // Each panel gets its presenter and shop info before attach, so that state is already set
        // when the panel is attached to its root.
        softServiceController = new RenewFeeWithSoftService();
        softServiceController.setPresenter(this);
        softServiceController.setShopInfo(shopInfo);//设置当前门店信息
        softServiceController.attach((ViewGroup) softServiceRoot);

        incrementServiceController = new YearlyRenewFeePanel();
        incrementServiceController.setPresenter(this);
        incrementServiceController.setShopInfo(shopInfo);//设置当前门店信息
        incrementServiceController.attach((ViewGroup) incrementServiceRoot);

        messageServiceController = new MonthlyRenewFeePanel();
        messageServiceController.setPresenter(this);
        messageServiceController.setShopInfo(shopInfo);
        messageServiceController.attach((ViewGroup) messageServiceRoot);

        softServiceTab.setOnClickListener(this);
        incrementServiceTab.setOnClickListener(this);
        messageServiceTab.setOnClickListener(this);

        // The initial state is tab 1 drawn on top and styled as selected, and setCurrentTab(1)
        // runs again inside refreshTabs with the same value.
        loadShopInfo();//加载门店信息和头像
        setCurrentTab(1);
        softServiceTab.bringToFront();
        refreshTabs();

        // The tab strip is hidden, so the user cannot switch tabs and the tab-1 mode set above
        // stays in effect unless the strip is shown again.
        tabView.setVisibility(View.GONE);//隐藏上边菜单
    }

    @Override
    public void show() {
        // After the base show, each panel that already exists is deactivated; the null checks
        // cover a show that happens before bindViews has created the panels.
        super.show();
        MLog.d(TAG, "ShopRenewFeeDialog show 》》》");
        if (softServiceController != null) {
            softServiceController.deactivate();
        }

        if (incrementServiceController != null) {
            incrementServiceController.deactivate();
        }

        if (messageServiceController != null) {
            messageServiceController.deactivate();
        }
    }

    @Override
    protected void onStop() {
        // Reverses the show step: each panel that exists is activated once the dialog stops.
        super.onStop();
        if (softServiceController != null) {
            softServiceController.activate();
        }

        if (incrementServiceController != null) {
            incrementServiceController.activate();
        }

        if (messageServiceController != null) {
            messageServiceController.activate();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab click records its index, draws that tab above its siblings and restyles every
        // tab and panel; clicks from other views match no case and do nothing.
        switch (view.getId()) {
            case R.id.tabIncrementService:
                selectedTab = 2;
                incrementServiceTab.bringToFront();
                refreshTabs();
                break;
            case R.id.tabMessageService:
                selectedTab = 3;
                messageServiceTab.bringToFront();
                refreshTabs();
                break;
            case R.id.tabSoftService:
                selectedTab = 1;
                softServiceTab.bringToFront();
                refreshTabs();
                break;
        }
    }

    void loadShopInfo() {
        // The same default drawable serves as both the placeholder and the error image for the
        // shop logo.
        ImageLoader.getInstance().load(context, shopInfo.getLogo(), shopImage, R.drawable.icon_photo_defaul, R.drawable.icon_photo_defaul);
        shopName.setText(shopInfo.getShortName());
    }

    void refreshTabs() {
        updateTabStyles();
        setCurrentTab(selectedTab);
    }

    private void updateTabStyles() {
        // Every tab is restyled on each call. For example, with selectedTab 2 the value-added tab
        // gets its own background, white text and the sp_20 size, while the other two get the
        // default background, #C1C5CD text and sp_18.
        softServiceTab.setBackground(selectedTab == 1 ? resources.getDrawable(R.drawable.icon_renew_tab_soft_servie) : resources.getDrawable(R.drawable.icon_renew_tab_default));
        incrementServiceTab.setBackground(selectedTab == 2 ? resources.getDrawable(R.drawable.icon_renew_tab_increment_service) : resources.getDrawable(R.drawable.icon_renew_tab_default));
        messageServiceTab.setBackground(selectedTab == 3 ? resources.getDrawable(R.drawable.icon_renew_tab_message_service) : resources.getDrawable(R.drawable.icon_renew_tab_default));

        softServiceText.setTextColor(Color.parseColor(selectedTab == 1 ? "#FFFFFF" : "#C1C5CD"));
        incrementServiceText.setTextColor(Color.parseColor(selectedTab == 2 ? "#FFFFFF" : "#C1C5CD"));
        messageServiceText.setTextColor(Color.parseColor(selectedTab == 3 ? "#FFFFFF" : "#C1C5CD"));

        softServiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimension(selectedTab == 1 ? R.dimen.sp_20 : R.dimen.sp_18));
        incrementServiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimension(selectedTab == 2 ? R.dimen.sp_20 : R.dimen.sp_18));
        messageServiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimension(selectedTab == 3 ? R.dimen.sp_20 : R.dimen.sp_18));
    }

    /**
     * 选择TAB，由1-3
     */
    private void setCurrentTab(int tab) {
        // The same index goes to all three panels rather than only the visible one, so each panel
        // decides its behaviour from the mode it receives.
        softServiceController.setMode(tab);
        incrementServiceController.setMode(tab);
        messageServiceController.setMode(tab);
    }

    public void handleRenewResult(RenewFeeResultBean response) {
        // The dialog is dismissed before the callback runs, so the caller's handler sees it
        // already closed; with no callback set, the result is dropped after dismissal.
        this.dismiss();
        if (dialogCallback != null) {// dialogCallback续费成监听器
            dialogCallback.callback(response);
        }
    }
}
