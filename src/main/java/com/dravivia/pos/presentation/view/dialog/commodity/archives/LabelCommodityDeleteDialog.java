/*
 * Asks the user to confirm deleting a commodity label. When its views are built, it asks the
 * presenter how many commodities the label has and, on reply, shows a tip with that count or a
 * plain confirmation when it is zero. The sure button calls the callback with an empty string and
 * dismisses; the cancel view only dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryLabelCommodityCountParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CommodityLabelManagerPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityLabelManagerPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class LabelCommodityDeleteDialog extends BaseDialog implements CommodityLabelManagerPresenter.QueryLabelCommodityCountView {
    protected OnResultCallback2 resultCallback;
    private TextView deleteTipView;
    /**
     * Fixed at construction and used only for the count query.
     */
    private final long labelId;
    private CommodityLabelManagerPresenterImpl presenter;

    public LabelCommodityDeleteDialog(Context context, long labelId) {
        super(context);
        this.labelId = labelId;
    }

    public LabelCommodityDeleteDialog setResultCallback(OnResultCallback2 resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    protected void initViews() {
        // tv_cancel closes the dialog without calling the callback.
        bindDismissView(R.id.tv_cancel);
        deleteTipView = (TextView) findViewById(R.id.tv_content);
        // The presenter must exist before the query on the next lines, and it reports back to this
        // dialog's view methods.
        presenter = new CommodityLabelManagerPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);

        // Sent each time initViews runs. Until the reply arrives, tv_content shows the layout's
        // default text.
        queryLabelCommodityCount(labelId);

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, confirm does nothing and the dialog stays open. The callback
                // gets "" rather than the label id.
                if (resultCallback != null) {
                    resultCallback.onResult("");
                    dismiss();
                }
            }
        });
    }

    /**
     * 查询标签下的商品数量
     *
     * @param labelId 标签id
     */
    private void queryLabelCommodityCount(long labelId) {
        QueryLabelCommodityCountParam queryLabelCommodityCountParam = new QueryLabelCommodityCountParam();
        queryLabelCommodityCountParam.setId(labelId);
        queryLabelCommodityCountParam.setShopId(SessionManager.getInstance().getShopId());
        presenter.queryLabelCommodityCount(queryLabelCommodityCountParam);
    }

    @Override
    public void queryLabelCommodityCountSuccess(BaseModel baseModel) {
        if (baseModel != null) {
            // The reply's data is read as the commodity count. A positive count is formatted into
            // the tip, for example 5 fills the placeholder with 5.
            int commodityCount = (Integer) baseModel.getData();
            if (commodityCount > 0) {
                deleteTipView.setText(String.format(context.getString(R.string.txt_commodity_label_delte_tip), commodityCount));
            } else {
                deleteTipView.setText(R.string.txt_commodity_label_delete_confirm);
            }
        }
    }

    @Override
    public void queryLabelCommodityCountFail(int code, String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_label_warnning;
    }
}
