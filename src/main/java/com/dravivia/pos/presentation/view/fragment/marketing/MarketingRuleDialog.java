/*
 * Edits one member-activity rule in a dialog. initView fills the two inputs from the given rule,
 * and the confirm button runs save. save checks the name and discount, then sends an add or an
 * update request through a presenter created for that save. The presenter answers through the add
 * or update success and fail methods here. Either success reaches saved, which notifies the base
 * dialog's callback and closes the dialog. A failure only shows the server message and leaves the
 * form open.
 */
package com.dravivia.pos.presentation.view.fragment.marketing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.MarketingPresenter;
import com.dravivia.pos.presentation.presenter.impl.MarketingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 会员活动规则表单：rule 为空时新增，否则编辑该规则；保存成功后回调并关闭
 */
public class MarketingRuleDialog extends BaseDialog implements MarketingPresenter.AddMarktingMemberRuleView,
        MarketingPresenter.UpdateMarktingMeberView {

    /**
     * Sets the mode for the dialog's whole life: null means add, and non-null means update this
     * rule's id. It is fixed at construction.
     */
    private final MarketingNetActivityRuleModel rule;
    private EditText nameView;
    private EditText discountView;

    public MarketingRuleDialog(Context context, MarketingNetActivityRuleModel rule) {
        super(context);
        this.rule = rule;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_marketing_rule;
    }

    @Override
    protected void initView() {
        nameView = (EditText) findViewById(R.id.et_rule_name);
        discountView = (EditText) findViewById(R.id.et_rule_discount);
        // Only in edit mode are the fields prefilled; in add mode both start empty.
        if (rule != null) {
            nameView.setText(rule.getName());
            discountView.setText(FormatUtils.formatOneDecimal(rule.getDiscount()));
        }
        bindCloseView(R.id.tv_rule_cancel);
        findViewById(R.id.tv_rule_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        double discount;
        try {
            // Empty or non-numeric text throws NumberFormatException, and the fallback of 0 then
            // fails the range check below with the same wrong-discount toast as 0 or 10. For
            // example, "8.5" passes, while "abc" becomes 0 and is rejected.
            discount = Double.parseDouble(discountView.getText().toString().trim());
        } catch (NumberFormatException e) {
            discount = 0;
        }
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.marketing_rule_name_empty));
            return;
        }
        // 折扣为几折：大于 0、小于 10
        if (discount <= 0 || discount >= 10) {
            ToastCommom.ToastShow(context, resources.getString(R.string.marketing_rule_discount_wrong));
            return;
        }
        // A new presenter is built on each confirm with this dialog as its view, so the results
        // come back to the callbacks below.
        MarketingPresenterImpl presenter = new MarketingPresenterImpl(this, RepositoryManagerImpl.getInstance().getMarketingRepository());
        long shopId = SessionManager.getInstance().getShopId();
        if (rule == null) {
            // A new rule sends null as the id; an update sends the existing rule's id as a string.
            presenter.addMarktingMemberRule(new MarktingRuleItemAddParam(null, shopId, name, discount));
        } else {
            presenter.updateMarktingMeberRule(new MarktingRuleItemAddParam(String.valueOf(rule.getId()), shopId, name, discount));
        }
    }

    private void saved() {
        // The callback is inherited from the base dialog and may be unset; the dialog closes
        // either way.
        if (callback != null) {
            callback.onResult(rule);
        }
        dismiss();
    }

    @Override
    public void addMarktingMemberRuleSuccess(BaseModel data) {
        saved();
    }

    @Override
    public void addMarktingMemberRuleFail(int code, String message) {
        // Nothing is reset on failure, so the user can correct the input and confirm again.
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void updateMarktingMeberSuccess(BaseModel data) {
        saved();
    }

    @Override
    public void updateMarktingMeberFail(int code, String message) {
        ToastCommom.ToastShow(context, message);
    }
}
