/*
 * Shows the shop's commodity warning list as a paged list in a dialog. bindViews wires an adapter
 * and a SmartRefreshHelper that starts at page 1 with 20 rows per page, and its loader calls
 * loadWarningList. That method builds a query from the page, a size of 20 and the session's shop
 * id and sends it to CommodityArchivesPresenterImpl. Results return through
 * queryWarnningCommodityListSuccess, which hands the rows to the helper, or
 * queryWarnningCommodityListFail, which ends loading and shows the error.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningModel;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningCommdityListInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommodityWarnningListAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.ArrayList;

public class CommodityWarningDialog extends BaseDialog implements CommodityArchivesPresenter.QueryWarnningCommodityListView {
    /**
     * Drives paging: it chooses each page number, calls loadWarningList and adds the returned rows
     * to the adapter.
     */
    private SmartRefreshHelper refreshHelper;
    private CommodityArchivesPresenterImpl presenter;
    public CommodityWarningDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        bindViews();
        initPresenter();
    }

    private void initPresenter(){

        CommodityRepository commodityRepository = RepositoryManagerImpl.getInstance().getCommodityRepository();
        // The repository comes from the shared RepositoryManagerImpl instance, and this dialog
        // receives the results as the presenter's view.
        presenter = new CommodityArchivesPresenterImpl(commodityRepository, this);
    }
    private void bindViews() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout_commodity_warnning);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_commodity_warnning);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<CommodityWarnningModel> list = new ArrayList<>();
        // The adapter starts empty and gets rows only through the helper, so no field keeps a
        // reference to it.
        CommodityWarnningListAdapter adapter = new CommodityWarnningListAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);

        refreshHelper = SmartRefreshHelper.create(smartRefreshLayout, adapter)
                                          .setStartPage(1)
                                          .setPageSize(20)
                                          .setPageLoader(new SmartRefreshHelper.DataPageLoader() {
                                                         @Override
                                                         public void startLoadData(int page) {
                                                             loadWarningList(page);
                                                         }
                                                     }
                                          ).bindListeners();
        // Starts loading page 1 right away, so the list fills as soon as the dialog is set up.
        refreshHelper.triggerAutoLoad();
    }

    private void loadWarningList(int page){
        // Arguments go in the order page, size, shop id; the size of 20 matches the helper's
        // setPageSize(20).
        QueryWarnningCommdityListInfoParam param = new QueryWarnningCommdityListInfoParam(page,20,SessionManager.getInstance().getShopId());
        presenter.queryWarnningCommodityList(param);
    }

    @Override
    public void queryWarnningCommodityListSuccess(PageModel<CommodityWarnningModel> data) {
        // A null page returns early, before handleData and the size log.
        if (data == null) {
            return;
        }

        refreshHelper.handleData(data.getList());
        // Logs the number of rows in the page the helper has just taken.
        Logger.d("queryWarnningCommodityListSuccess + size" + data.getList().size());
    }

    @Override
    public void queryWarnningCommodityListFail(int errorCode, String errorMsg) {
        // finishLoading ends the refresh or load-more state, since no rows will arrive for this
        // page.
        refreshHelper.finishLoading();
        ToastCommom.ToastShow(errorMsg);
    }

    //返回布局id
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_warnning_list;
    }
}
