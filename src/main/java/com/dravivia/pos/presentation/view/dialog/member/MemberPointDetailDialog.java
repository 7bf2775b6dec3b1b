/*
 * Shows a paged list of a member's point records, where subclasses supply the member through
 * getMemberModel and getMemberId. Pull to refresh and load more both call queryDetails, which
 * takes the page index from the load-more helper and asks the presenter for that page. The
 * presenter replies through queryMemberPointDetailSuccess or queryMemberPointDetailFail, and both
 * report the outcome to the helper. Tapping a record of type "reduce" or "deductible" opens a
 * consume-detail dialog for that record's order; other types do nothing.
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
import com.dravivia.pos.domain.model.model.member.MemberDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberPointDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.param.member.QueryMemberPointDetailParam;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.member.MemberPointDetailAdapter;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分详情
 */

public abstract class MemberPointDetailDialog extends BaseDialog implements MemberPresenter.QueryMemberPointDetailView {

    private MemberPresenter presenter;

    /**
     * The same list instance is passed to the adapter, and the click handler reads the tapped
     * record from it by position.
     */
    private List<MemberPointDetailModel> details = new ArrayList<>();

    private RecyclerView pointDetailList;
    private MemberPointDetailAdapter adapter;
    private PullRefreshLoadMoreHelper loadMoreHelper;

    public MemberPointDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setDismissView(R.id.ll_back);

        // The presenter has to exist before initList, since initList ends by starting the first
        // query.
        setupPresenter();

        initList();
    }

    private void setupPresenter() {
        createPresenter();
    }

    private void createPresenter() {
        MemberRepository repository = RepositoryManagerImpl.getInstance().getMemberRepository();
        presenter = new MemberPresenterImpl(this, repository);
    }

    // 初始化会员积分详情列表
    private void initList() {
        this.pointDetailList = (RecyclerView) findViewById(R.id.swipe_target);
        this.adapter = new MemberPointDetailAdapter(getContext(), details);
        this.adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                final MemberPointDetailModel detail = details.get(position);
                if (detail == null) {
                    return;
                }

                if ("reduce".equals(detail.getOrderType())) {
                    // For "reduce" records the order number is what is supplied as the member id,
                    // and the record's addPoint is what is supplied as the reduce point.
                    new MemberConsumeDetailDialog(context) {
                        @Override
                        protected String getMemberId() {
                            return detail.getOrderNo();
                        }

                        @Override
                        protected String getMemberPhone() {
                            return getMemberModel().getPhone();
                        }

                        @Override
                        protected double getReducePoint() {
                            return detail.getAddPoint();
                        }

                        @Override
                        protected MemberDetailModel getMemberDetail() {
                            // Kind 1 is used for "reduce" records and kind 2 for "deductible"
                            // ones.
                            return MemberDetailModel.makePointModel(1);
                        }
                    }.show();
                } else if ("deductible".equals(detail.getOrderType())) {
                    // 消费积分
                    new MemberConsumeDetailDialog(context) {
                        @Override
                        protected String getMemberId() {
                            return detail.getOrderNo();
                        }

                        @Override
                        protected String getMemberPhone() {
                            return getMemberModel().getPhone();
                        }

                        @Override
                        protected double getReducePoint() {
                            // For "deductible" records the record's reducePoint is used, unlike
                            // the "reduce" branch, which uses addPoint.
                            return detail.getReducePoint();
                        }

                        @Override
                        protected MemberDetailModel getMemberDetail() {
                            return MemberDetailModel.makePointModel(2);
                        }
                    }.show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        pointDetailList.setLayoutManager(new LinearLayoutManager(getContext()));
        pointDetailList.setAdapter(adapter);

        // 设置加载更多
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(pointDetailList)
                .setAdapter(adapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    // Refresh and load more run the same query; the helper's page index is what
                    // tells the two requests apart.
                    @Override
                    public void onRefresh() {
                        queryDetails();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryDetails();
                    }
                })
                .apply();

        // 开始查询
        loadMoreHelper.refresh();
    }

    /**
     * Subclasses must return a non-null model, because the consume-detail dialogs read its phone
     * number.
     */
    public abstract MemberResultModel getMemberModel();

    /**
     * Used as the member id of every page request.
     */
    public abstract long getMemberId();

    private void queryDetails() {
        QueryMemberPointDetailParam param = new QueryMemberPointDetailParam();
        // The page size sent here is 20, the same as setPageSize on the helper, so the two agree
        // on where pages end.
        param.setMembetId(getMemberId());
        param.setPageSize(20);
        // The page number comes from the helper's state, so it reflects whether the call came from
        // a refresh or a load more.
        param.setQueryPageIndex(loadMoreHelper.getPageIndex());

        presenter.queryMemberPointDetail(param);
    }

    @Override
    public void queryMemberPointDetailSuccess(PageModel<MemberPointDetailModel> result) {
        // A null page counts as a failed load instead of an empty page.
        if (result == null) {
            loadMoreHelper.onLoadError();
        } else {
            loadMoreHelper.onPageLoaded(result);
        }
    }

    @Override
    public void queryMemberPointDetailFail(int errCode, String errMsg) {
        loadMoreHelper.onLoadError();
        Logger.d("获取会员积分详情失败 errMsg = " + errMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_point_detail;
    }
}
