/*
 * Demonstrates PageController in a fragment with a RecyclerView and a SmartRefreshLayout, using
 * fake paged data. setupViews wires the controller, and both its refresh and load-more callbacks
 * lead to fetchPage. fetchPage sleeps two seconds on a new thread, builds a page for the
 * controller's current pageNum and posts it to the main thread. There, onPageLoaded fills the
 * shared list and notifyAdapterChanged redraws it. The first load runs from onLazyInitView through
 * reloadData, which resets to page 1 before fetching.
 */
package com.dravivia.pos.presentation.view.component.smart_refresh_component;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.bean.PageModel;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.adapter.decoration.LayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SmartRefreshLayoutUseCase extends BaseBackFragment<BaseEvent> {

    private static final String TAG = "SmartRefreshLayoutUseCase";

    private PageController pageController;
    private SmartRefreshLayout refreshLayout;
    private SimpleAdapter adapter;

    public static SmartRefreshLayoutUseCase newInstance() {
        return new SmartRefreshLayoutUseCase();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_refresh_layout_use_case;
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Passes false, so no loading dialog is shown for the first fetch.
        reloadData(false);
    }

    private void setupViews() {
        findView(R.id.btnBack).setOnClickListener(this::onBackClicked);

        //配置SmartRefresh为分页控制
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // String matches the items queryPageModel produces. setRefreshLayout comes before build
        // because build throws without a layout.
        pageController = new PageController<String>()
                .setRefreshLayout(refreshLayout)
                .setPageSize(PageController.DEFAULT_PAGE_SIZE)
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setRefreshListener(SmartRefreshLayoutUseCase.this::onRefresh)
                .setLoadMoreListener(SmartRefreshLayoutUseCase.this::onLoadMore)
                .setAdapterNotifyListener(SmartRefreshLayoutUseCase.this::notifyAdapterChanged)
                .build();

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LayoutSpaceItemDecoration(0, SizeUtils.dp2px(20f)));
        // Hands the adapter the controller's own list, so notifyDataSetChanged shows whatever
        // onPageLoaded put into it.
        adapter = new SimpleAdapter(context, pageController.getList());
        recyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View view) {
        pop();
    }

    private void onRefresh() {
        // A pull refresh also goes through reloadData, so the fetch always asks for page 1.
        reloadData(false);
    }

    private void onLoadMore() {
        // Fetches without resetting, using the pageNum the controller has already incremented.
        fetchPage(false);
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * [使用案例]
     * 重新从第一页开始加载数据
     */
    private void reloadData(boolean showProgress) {
        //先重置至第一页
        pageController.resetToFirstPage();
        //再拉列表
        fetchPage(showProgress);
    }

    /**
     * [使用案例]
     */
    private void fetchPage(boolean showProgress) {
        if (showProgress) showLoading();
        // Each call starts its own thread, so the two-second sleep never blocks the main thread.
        new Thread(SmartRefreshLayoutUseCase.this::queryPage).start();
    }

    private void queryPage() {

        //模拟页面请求耗时.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //模拟页面查询成功后返回数据.
        PageModel pageModel = queryPageModel(pageController.getPageNum(), pageController.getPageSize());
        MLog.d(TAG, "查询列表成功... pageModel = " + pageModel);

        //回调通知应用页面数据
        MainThreadHelper.runOnMainThread(() -> applyPageModel(pageModel));
    }

    /**
     * [使用案例]
     * 给PageController监听器应用查询好的pageModel,完成整个页面包括界面的刷新
     */
    private void applyPageModel(PageModel pageModel) {
        pageController.onPageLoaded(pageModel);
    }

    /**
     * Always returns exactly pageSize items for any page. For example, pageNum 2 with pageSize 20
     * gives data21 through data40, since (i + 1) + 1 * 20 runs from 21 to 40.
     */
    private PageModel<String> queryPageModel(int pageNum, int pageSize) {
        //模拟页码,从1开始.
        if (pageNum < 1) {
            pageNum = 1;
        }

        PageModel<String> pageModel = new PageModel<>();
        //模拟总数
        int total = 100;
        pageModel.setTotal(total);
        //模拟总页数
        pageModel.setPages(5);
        //模拟每页大小
        pageModel.setPageSize(pageSize);
        //当前页码
        pageModel.setPageNum(pageNum);

        //模拟每页的数据
        List<String> list = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            list.add("data" + ((i + 1) + ((pageNum - 1) * pageSize)));
        }
        pageModel.setList(list);

        //返回
        return pageModel;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    public static class SimpleAdapter extends CommonAdapter {

        /**
         * Binds each item of the controller's list to the tvData view of the item layout.
         */
        public SimpleAdapter(Context context, List datas) {
            super(context, R.layout.adapter_smart_refresh_layout_use_case_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            // Items are cast to String, matching the PageController<String> that fills the list.
            // Any other item type would fail the cast.
            convertItem(holder, (String) o, position);
        }

        protected void convertItem(ViewHolder holder, String item, int position) {
            holder.setText(R.id.tvData, item);
        }
    }
}
