/*
 * Avatar screen in the user center. Once the views are bound and accountInfo has been delivered,
 * markViewReady loads the current avatar and shows a QR code for uploading a new image. An event
 * with id 1 and a String payload is handled only while the fragment is visible. It sends the
 * account's name and username with the new image URL to AccountInfoService. On success, the local
 * account, the session and the avatar view are updated, and the account is posted on to the menu
 * fragment.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.QrImageUploadPushType;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.main.events.ModifyHeadPortraitEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.business.common.QrImageGenerator;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Description: 修改头像 Fragment
 */
public class ModifyHeadPortraitFragment extends BaseUserCenterFragment<ModifyHeadPortraitEvent> {
    private static final String TAG = "ModifyHeadPortraitFragment";

    private CircleImageView avatarView;       // 头像
    private ImageView qrCodeView;             // 上传二维码

    /**
     * Description: 创建 Fragment 实例
     *
     * @return Fragment 实例
     */
    public static ModifyHeadPortraitFragment newInstance() {
        return new ModifyHeadPortraitFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_head_portrait;
    }

    @Override
    protected void initViews() {}

    @Override
    public void onEventMainThread(ModifyHeadPortraitEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 1: // 修改头像
                // Events arriving while the fragment is hidden are dropped, so only the fragment
                // on screen reacts to an upload.
                if (!isSupportVisible()) {
                    return;
                }
                if (event.getData() != null && event.getData() instanceof String) {
                    modifyHeadPortrait((String) event.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        avatarView = (CircleImageView) findRootChildView(R.id.iv_head_portrait);
        qrCodeView = (ImageView) findRootChildView(R.id.iv_upload_qr_code);
        // Views and account data can arrive in either order. bindViews and setAccountInfo both
        // call markViewReady, which draws only when both are present, so whichever comes second
        // triggers the drawing.
        markViewReady();
    }

    @Override
    protected void markViewReady() {
        super.markViewReady();
        // Waits for both the account data and the bound views; until then nothing is loaded.
        if (accountInfo==null) return;
        if (avatarView == null || qrCodeView == null) {
            return;
        }
        loadHeadPortrait();
        // Shows the upload QR code for the account-logo push type, which is how a new image URL
        // later comes back as an event.
        QrImageGenerator.showUploadQrCode(qrCodeView, QrImageUploadPushType.QUEST_IMAGE_POS_ACCOUNT_LOGO);
    }

    /**
     * Description: 加载头像
     */
    private void loadHeadPortrait() {
        if (accountInfo==null) {
            return;
        }
        // Passes the account's current image URL and the default account icon drawable to the
        // loader for the avatar view.
        ImageLoader.getInstance().load(context, accountInfo.getHeadImageUrl(), avatarView, R.drawable.icon_account_default);
    }

    /**
     * Description: 修改帐号信息
     *
     * @param headImageUrl 头像地址
     */
    private void modifyHeadPortrait(String headImageUrl) {
        // An empty URL is rejected with a toast before any request is made.
        if (TextUtils.isEmpty(headImageUrl)) {
            ToastCommom.ToastShow(context, "图片地址为空");
            return;
        }
        if (accountInfo==null) {
            ToastCommom.ToastShow(context, "获取用户信息失败");
            return;
        }
        showDefaultLoading();
        ModifyAccountInfoParam modifyAccountInfoParam = new ModifyAccountInfoParam();
        // The request carries the current name and username alongside the new image URL.
        modifyAccountInfoParam.setName(accountInfo.getName());
        modifyAccountInfoParam.setUsername(accountInfo.getUsername());
        modifyAccountInfoParam.setHeadImageUrl(headImageUrl);
        AccountInfoService accountInfoService = new AccountInfoService();
        accountInfoService.modifyAccountInfo(modifyAccountInfoParam, new AccountPresenter.ModifyAccountInfoView() {
            @Override
            public void modifyAccountInfoSuccess(BaseModel baseModel) {
                Logger.d("修改账号信息 ： 成功");
                hideLoading();
                // The local copy is updated first so loadHeadPortrait shows the new URL. The
                // session then stores it too, and the same account object is posted on to the menu
                // fragment.
                accountInfo.setHeadImageUrl(headImageUrl);
                loadHeadPortrait();
                SessionManager.getInstance().setHeadImageUrl(headImageUrl);
                UserCenterMenuFragment.postAccountInfo(accountInfo);
            }

            @Override
            public void modifyAccountInfoFail(int errCode, String errMsg) {
                // On failure the server message is shown, and the account, the session and the
                // displayed avatar are left unchanged.
                Logger.d("修改账号信息 ： 失败 ：" + " errCode = " + errCode + " errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }
}
