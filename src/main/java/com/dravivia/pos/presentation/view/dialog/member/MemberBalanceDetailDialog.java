/*
 * Shows one member's balance history as a paged list with pull-to-refresh and automatic load-more.
 * initView builds the presenter first and then the list, because the list setup ends by starting a
 * refresh, and that refresh needs the presenter. Both refresh and load-more call
 * queryBalanceDetails, which asks the paging helper for the page index and sends a request. The
 * presenter reports back through the success and fail callbacks, which pass the result to the same
 * helper. Subclasses supply the member through getMemberResult, and tapping a "consume" row opens
 * a consume detail dialog for that order.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.member.MemberBalanceDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.param.member.QueryMemberBalanceDetailParam;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.member.MemberBalanceDetailAdapter;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 会员余额详情页面
 */

public abstract class MemberBalanceDetailDialog extends BaseDialog implements MemberPresenter.QueryMemberBalanceDetailView {
    private RecyclerView recyclerView;
    private MemberBalanceDetailAdapter balanceDetailAdapter;
    private PullRefreshLoadMoreHelper loadMoreHelper;
    /**
     * The adapter is built over this same list instance, so the click handler looks rows up in it
     * by adapter position.
     */
    private List<MemberBalanceDetailModel> balanceDetailList = new java.util.ArrayList<MemberBalanceDetailModel>();

    private MemberPresenter presenter;

    public MemberBalanceDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        bindCloseButton(R.id.ll_back);
        // This must run before initRecyclerView, because that method ends with a refresh that
        // calls the presenter.
        initPresenter();
        initRecyclerView();
    }

    private void initPresenter() {
        createPresenter();
    }

    private void createPresenter() {
        MemberRepository memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
        presenter = new MemberPresenterImpl(this, memberRepository);
    }

    private void initRecyclerView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        this.balanceDetailAdapter = new MemberBalanceDetailAdapter(getContext(), balanceDetailList);
        this.balanceDetailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                MemberBalanceDetailModel model = balanceDetailList.get(position);
                // Only rows whose order type is exactly "consume" open a detail dialog. Taps on
                // other rows, or on a null entry, do nothing.
                if (null != model && "consume".equals(model.getOrderType())) {
                    final MemberBalanceDetailModel detail = model;
                    new MemberConsumeDetailDialog(context) {

                        @Override
                        protected String getMemberId() {
                            // The tapped row's order number is supplied through getMemberId.
                            return detail.getOrderNo();
                        }

                        @Override
                        protected String getMemberPhone() {
                            // The phone number comes from the member this dialog was opened for,
                            // not from the tapped row.
                            return MemberBalanceDetailDialog.this.getMemberResult().getPhone();
                        }

                        @Override
                        protected double getReducePoint() {
                            // The row's reduced balance is passed as the value for getReducePoint.
                            return detail.getReduceBalance();
                        }

                        @Override
                        protected MemberDetailModel getMemberDetail() {
                            // The detail model is built by makeBalanceModel and does not depend on
                            // the tapped row.
                            return MemberDetailModel.makeBalanceModel();
                        }
                    }.show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.balanceDetailAdapter);

        // The page size of 20 set here matches the value queryBalanceDetails puts into each
        // request.
        this.loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(this.recyclerView)
                .setAdapter(this.balanceDetailAdapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryBalanceDetails();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryBalanceDetails();
                    }
                })
                .apply();

        // 自动请求一次数据
        loadMoreHelper.refresh();
    }

    private void queryBalanceDetails() {
        MemberResultModel model = getMemberResult();
        // When there is no member, no request is sent, so neither onPageLoaded nor onLoadError is
        // called for this refresh or load.
        if (null == model) {
            return;
        }
        QueryMemberBalanceDetailParam param = new QueryMemberBalanceDetailParam();
        param.setMembetId(model.getId());
        param.setPageSize(20);
        // The page index is read from the paging helper at call time, so refresh and load-more
        // share this code and differ only in the index the helper reports.
        param.setQueryPageIndex(loadMoreHelper.getPageIndex());

        presenter.queryMemberBalanceDetail(param);
    }

    @Override
    public void queryMemberBalanceDetailSuccess(PageModel<MemberBalanceDetailModel> model) {
        // A null page is handled the same way as a failed request.
        if (null == model) {
            this.loadMoreHelper.onLoadError();
        } else {
            this.loadMoreHelper.onPageLoaded(model);
        }
    }

    @Override
    public void queryMemberBalanceDetailFail(int errCode, String errMsg) {
        // The error code is ignored, and the message only goes to the log.
        this.loadMoreHelper.onLoadError();
        Logger.d("获取会员余额详情失败 errMsg = " + errMsg);
    }

    public abstract MemberResultModel getMemberResult();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_balance_detail;
    }
}
