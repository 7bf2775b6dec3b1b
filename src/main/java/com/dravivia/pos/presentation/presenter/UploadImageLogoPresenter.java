/*
 * Declares one image upload request. Its result reaches UplodPicView as an UploadImageDataModel,
 * or as a code and message through uploadFailed.
 */
package com.dravivia.pos.presentation.presenter;

import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:图片（门店 logo、会员头像）上传的 Presenter
 */
public interface UploadImageLogoPresenter {

    void uploadImageLogo(ShopSetUploadImageParam param);

    interface UplodPicView extends BaseView {
        void uploadSuccess(UploadImageDataModel data);

        void uploadFailed(int code, String message);
    }
}
