/*
 * Base for a renewal panel that owns one container view inside ShopRenewFeeDialog. attach records
 * the container and derives context and resources, then calls the subclass hooks prepare and
 * bindViews in that order. After that, setMode shows the container only when shouldShowFor accepts
 * the mode. onConfirm and onDismiss forward to the presenter's loading indicator when a presenter
 * is set.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.dravivia.pos.domain.model.model.account.ShopInfoBean;

public abstract class RenewFeePanel {

    // Public Widget Data ----------------------------------------------------------------------------------------------

    protected ShopRenewFeeDialog presenter;

    // Private Widget Data ---------------------------------------------------------------------------------------------

    private ViewGroup container;

    // Protected Widget Data -------------------------------------------------------------------------------------------

    protected Resources resources;
    protected Context context;

    protected int mode;
    protected ShopInfoBean shopInfo;
    /**
     * Toggled by activate and deactivate; nothing in this class reads it.
     */
    protected boolean active;

    public void setPresenter(ShopRenewFeeDialog presenter) {
        this.presenter = presenter;
    }

    // Public Methods --------------------------------------------------------------------------------------------------

    protected void attach(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
        this.resources = this.context.getResources();

        // Context and resources are set before the hooks run, so prepare and bindViews can use
        // them and findView.
        prepare();

        bindViews();
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    protected void deactivate() {
        this.active = false;
    }

    protected void activate() {
        this.active = true;
    }

    /**
     * Requires attach first, since it reads the container. For example, a panel that accepts only
     * mode 3 hides its container when given mode 2.
     */
    protected void setMode(int mode) {
        this.mode = mode;

        this.container.setVisibility(shouldShowFor(mode) ? View.VISIBLE : View.GONE);
    }

    // Protected Methods -----------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (V) container.findViewById(viewId);
    }

    protected void onConfirm() {
        if(presenter != null) {
            presenter.showLoading();
        }
    }

    protected void onDismiss() {
        if(presenter != null) {
            presenter.hideLoading();
        }
    }

    protected abstract void prepare();

    protected abstract void bindViews();

    protected abstract boolean shouldShowFor(int mode);

}
