/*
 * Paged list of one member's times cards that opens a TimesCardConsumeDialog for the card the user
 * chooses. Pull to refresh and load more both call queryTimesCards, which takes the page number
 * from PullRefreshLoadMoreHelper and asks for 20 cards at a time. When times cards are enabled,
 * each returned card gets its available count replaced by the locally tracked one before the page
 * goes to the helper. When a consume dialog reports a result, the list is refreshed from the first
 * page through the helper.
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
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.param.cashier.QueryMemberTimesCardsParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.cashier.TimesCardConsumeItemAdapter;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.TimesCardManager;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 次卡消费列表
 */
public class TimesCardConsumeListDialog extends BaseDialog implements CashierDeskPreseter.QueryMemberTimesCardsView {

    private RecyclerView recyclerView;
    private TimesCardConsumeItemAdapter adapter;
    private PullRefreshLoadMoreHelper loadMoreHelper;

    /**
     * The same list instance is handed to the adapter, so the rows show whatever this list holds.
     */
    private List<TimesCardModel> timesCards = new ArrayList<>();

    private CashierDeskPreseter presenter;

    private MemberInfoModel memberInfo;

    public TimesCardConsumeListDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        bindCloseView(R.id.rl_dialog_close);

        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);

        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // An anonymous subclass overrides onTimesCardUse, so a tap on a card's use action opens
        // the consume dialog for that card.
        adapter = new TimesCardConsumeItemAdapter(TimesCardConsumeListDialog.this.getContext(), timesCards) {
            @Override
            public void onTimesCardUse(final TimesCardModel timesCard) {
                super.onTimesCardUse(timesCard);
                if (timesCard == null) {
                    return;
                }

                // A new dialog is made for each tap, and show() runs before bindData because
                // bindData needs the views that the dialog's init looks up.
                final TimesCardConsumeDialog dialog = new TimesCardConsumeDialog(TimesCardConsumeListDialog.this.context);
                dialog.show();
                dialog.bindData(memberInfo, timesCard);
                dialog.setOnResultCallback2(new OnResultCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        // Any result, whatever its value, triggers a full refresh, so the counts
                        // reload after a consumption.
                        refreshList(obj);
                    }
                });
            }

            private void refreshList(Object obj) {
                loadMoreHelper.refresh();
            }
        };

        // Both handlers do nothing, so a row tap outside the use action has no effect and long
        // clicks are not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The page size here must match the size set in queryTimesCards, or the helper may
        // misjudge when the last page is reached.
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setAdapter(adapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh and load more run the same query, and only the page index read
                        // from the helper differs.
                        queryTimesCards();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryTimesCards();
                    }
                })
                .apply();
    }

    /**
     * Can be called before or after the dialog is initialised. The refresh runs only once the
     * helper exists, and queryTimesCards needs memberInfo to be set before it runs.
     */
    public void setMemberInfo(MemberInfoModel memberInfo) {
        this.memberInfo = memberInfo;
        if (loadMoreHelper != null) {
            loadMoreHelper.refresh();
        }
    }

    private void queryTimesCards() {
        QueryMemberTimesCardsParam param = new QueryMemberTimesCardsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(memberInfo.getId());
        param.setPage(loadMoreHelper.getPageIndex());
        param.setSize(20);

        presenter.queryMemberTimesCards(param);
    }

    @Override
    public void queryMemberTimesCardsSuccess(PageModel<TimesCardModel> result) {
        // A null page is handled like a failed load, so the helper leaves its refreshing or
        // loading state.
        if (result == null) {
            loadMoreHelper.onLoadError();
            Logger.d("查询店铺次卡列表... 失败...");
            return;
        }
        Logger.d("查询店铺次卡列表... 成功... result = " + result);
        // The local count replaces the server's value, so a card the server reports with 5 left
        // but tracked locally at 3 after a consumption shows 3.
        if (TimesCardCommon.isTimesCardEnabled()) {
            List<TimesCardModel> list = result.getList();
            if (!CollectionUtil.isEmpty(list)) {
                for (TimesCardModel remoteCard : list) {
                    // 实时更新当前次卡可用次数
                    TimesCardModel localCard = TimesCardManager.getInstance().getCardById(remoteCard.getId());
                    if (localCard != null) {
                        remoteCard.setAvailabelTimes(localCard.getAvailabelTimes());
                    }
                }
            }
        }
        // The helper receives the possibly patched page to add to or replace the list shown in the
        // adapter.
        loadMoreHelper.onPageLoaded(result);
    }

    @Override
    public void queryMemberTimesCardsFail(int status, String errMsg) {
        loadMoreHelper.onLoadError();
        Logger.d("查询店铺次卡列表... 失败... errMsg = " + errMsg);
        ToastCommom.ToastShow(context, errMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_times_card_consume_list;
    }

    /**
     * The empty override replaces the base handler without calling super, so this dialog takes no
     * action on any event.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
