/*
 * Sends one image-upload request per call: the repository supplies the observable,
 * ObservableRequest runs it, and the outcome goes back to the view cast as UplodPicView. The
 * presenter keeps no state beyond the repository and view given at construction.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.UploadImageLogoPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Uploads an image (shop logo, member photo) through the commodity repository.
 */
public class ImageLogoUploadPresenter implements UploadImageLogoPresenter {

    private CommodityRepository repository;
    private BaseView view;

    public ImageLogoUploadPresenter(CommodityRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void uploadImageLogo(final ShopSetUploadImageParam param) {
        // The cast runs before the request is built, so a view that does not implement
        // UplodPicView throws ClassCastException here and the repository is never called.
        final UplodPicView uplodPicView = (UplodPicView) view;
        new ObservableRequest<UploadImageDataModel>() {
            @Override
            protected Observable createObservable() {
                return repository.uploadImageLogo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                uplodPicView.uploadFailed(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(UploadImageDataModel data) {
                uplodPicView.uploadSuccess(data);
            }
        }.execute();
    }
}
