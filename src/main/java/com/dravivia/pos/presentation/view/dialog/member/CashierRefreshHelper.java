/*
 * Shows a shop's member list as a paged, pull-to-refresh dialog, with search, member registration
 * and member login from a row. Search text, the swipe gestures and posted MemberDialogEvent id 2
 * all end in loadMoreHelper.refresh(). The refresh and load-more listeners both call queryMembers,
 * which builds a page request from the helper's page index and the stored searchKeyword and sends
 * it to the presenter. The presenter answers through queryShopMembersSuccess or
 * queryShopMembersFail, and both hand the outcome back to the helper. Leaving through the back
 * button or by cancelling reopens the member login dialog with face recognition.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.camera.CameraView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.remote.MemberRepositoryImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.MemberBackLoginResult;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.param.member.QueryShopMembersParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.FuzzySearchFrequencyHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.adapter.member.MemberListInfoAdapter;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表
 */

public class CashierRefreshHelper extends BaseEventDialog<MemberDialogEvent> implements View.OnClickListener, MemberPresenter.QueryShopMembersView {
    private CameraView cameraView;

    private EditText searchInput;
    private FuzzySearchFrequencyHelper fuzzySearchHelper;
    private RecyclerView recyclerView;
    private MemberListInfoAdapter memberAdapter;
    private TextView registerView;
    /**
     * The same list instance is passed to the adapter, so an item click reads the clicked member
     * from this list by its position.
     */
    private List<MemberResultModel> memberList = new ArrayList<>();
    private PullRefreshLoadMoreHelper loadMoreHelper;
    private MemberPresenter presenter;

    /**
     * Null until the first search runs, so the first queries send null keys; after a search it
     * holds the trimmed input, which is an empty string once the box is cleared.
     */
    private String searchKeyword;

    public CashierRefreshHelper(Context context) {
        super(context);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        if (event instanceof MemberDialogEvent) {
            switch (((MemberDialogEvent) event).getEventId()) {
                case 2:// 刷新会员列表
                    // loadMoreHelper is only assigned in initList, so an event that arrives before
                    // the views are built is ignored instead of throwing.
                    if (null != loadMoreHelper) {
                        loadMoreHelper.refresh();
                    }
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        setCloseView(R.id.rl_dialog_close);
        findViewById(R.id.rl_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
                dismiss();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showLoginDialog();
            }
        });

        // 注册
        registerView = (TextView) findViewById(R.id.tv_member_register);
        // This dialog is the click listener; onClick routes by view id, and only the register view
        // is handled.
        registerView.setOnClickListener(this);

        // presenter
        MemberRepositoryImpl repository = new MemberRepositoryImpl();
        // The presenter is created before initList because initList ends by starting a refresh,
        // and the listeners it installs reach queryMembers, which uses the presenter.
        presenter = new MemberPresenterImpl(this, repository);

        // 搜索
        initSearch();

        // initList must run after initSearch only in the sense that both are needed before any
        // query; the list setup itself also starts the first load.
        initList();
    }

    private void showLoginDialog() {
        // Requires the dialog's context to be a MainActivity; any other context throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) context;
        MemberLoginDialog dialog = MemberLoginDialog.getInstance(activity);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Face recognition is started on every call, including when the login dialog was already
        // showing.
        dialog.startFaceRecognition();
    }

    /**
     * 搜索
     */
    private void initSearch() {
        searchInput = (EditText) findViewById(R.id.et_search);
        // The watcher refers to fuzzySearchHelper, which is assigned just below; this works
        // because afterTextChanged only fires on later edits, after initSearch has returned.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                fuzzySearchHelper.triggerSearch();
            }
        });

        // The helper decides when onStartSearch runs after triggerSearch calls, so typing does not
        // map one-to-one onto queries.
        fuzzySearchHelper = new FuzzySearchFrequencyHelper(new FuzzySearchFrequencyHelper.ICallSearch() {
            @Override
            public void onStartSearch() {
                onSearchStart();
            }
        });
    }

    /**
     * 列表
     */
    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        memberAdapter = new MemberListInfoAdapter(getContext(), memberList);
        memberAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 查询权限
                UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
                // Opening a member's details needs the member query permission; a denied user only
                // gets the tips.
                if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_QUERY)) {
                    UserPermissionManager.showDeniedTips(context);
                    return;
                }

                // 查看用户信息
                MemberResultModel memberInfoModel = memberList.get(position);
                // A null entry in the list is skipped; otherwise the detail dialog is shown and
                // then asked to load that member by phone number.
                if (memberInfoModel == null) {
                    return;
                }

                MemberDetailDialog memberDetailDialog = new MemberDetailDialog(context);
                memberDetailDialog.show();
                memberDetailDialog.loadMemberByPhone(memberInfoModel.getPhone());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        memberAdapter.setOnItemClickCallback(new MemberListInfoAdapter.OnItemClickCallback() {

            @Override
            public void onClick(int position, MemberResultModel model) {
                // 权限控制
                UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
                // Logging a member in from a row needs the member login permission, checked before
                // the model is even looked at.
                if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_LOGIN)) {
                    UserPermissionManager.showDeniedTips(context);
                    return;
                }

                if (model == null) {
                    return;
                }

                MemberLoginDialog dialog = MemberLoginDialog.getInstance((MainActivity) context);
                dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // Only a MemberBackLoginResult is acted on; null or any other type is
                        // ignored, and this dialog closes only when the login reports success.
                        if (result == null || !(result instanceof MemberBackLoginResult)) {
                            return;
                        }
                        if (((MemberBackLoginResult) result).isSuccess()) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_login_success_tips));
                            dismiss();
                        }
                    }
                });

                // The phone number is passed with true as the second argument; the callback above
                // must be set before this call so the result reaches it.
                dialog.login(model.getPhone(), true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(memberAdapter);

        // 设置列表加载
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setAdapter(memberAdapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 查询权限
                        UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
                        // On a denied permission the helper is told the load failed, so the
                        // refresh does not wait for a response that never comes.
                        if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_QUERY)) {
                            UserPermissionManager.showDeniedTips(context);
                            loadMoreHelper.onLoadError();
                            return;
                        }
                        queryMembers();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // 查询权限
                        UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
                        if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_QUERY)) {
                            UserPermissionManager.showDeniedTips(context);
                            loadMoreHelper.onLoadError();
                            return;
                        }
                        // Load more uses the same query as refresh; the page index kept by the
                        // helper is what tells the two requests apart.
                        queryMembers();
                    }
                })
                .apply();

        // Starts the first load as soon as the dialog's views are set up.
        loadMoreHelper.refresh();
    }

    private void queryMembers() {
        // 查询权限
        UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
        // A second permission check covers the search path, which also ends in refresh; here a
        // denial returns without notifying the helper.
        if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_QUERY)) {
            UserPermissionManager.showDeniedTips(context);
            return;
        }

        QueryShopMembersParam param = new QueryShopMembersParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // Keep this in step with setPageSize(20) on the helper above, since the helper pages by
        // that size while the server pages by this one.
        param.setPageSzie(20);
        // The page number comes from the helper's state, so it reflects whether this call came
        // from a refresh or a load more.
        param.setQueryPage(loadMoreHelper.getPageIndex());
        param.setKeys(searchKeyword);

        presenter.queryShopMembers(param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_register:
                // 注册权限
                UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
                // Registration needs its own permission, separate from the query and login
                // permissions.
                if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_REGISTER)) {
                    UserPermissionManager.showDeniedTips(context);
                    return;
                }
                MemberRegisterDialog memberRegisterDialog = new MemberRegisterDialog(context);
                memberRegisterDialog.show();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_list;
    }

    @Override
    public void queryShopMembersSuccess(PageModel<MemberResultModel> result) {
        // A null page is treated as a failed load, so the helper gets onLoadError instead of an
        // empty page.
        if (null == result) {
            loadMoreHelper.onLoadError();
            Logger.d("查询店铺会员列表失败");
        } else {
            loadMoreHelper.onPageLoaded(result);
        }
    }

    @Override
    public void queryShopMembersFail(int errCode, String errMsg) {
        // Any server error only ends the load in the helper and logs the message; the user sees no
        // toast here.
        loadMoreHelper.onLoadError();
        Logger.d("查询店铺会员列表失败 errMsg = " + errMsg);
    }

    /**
     * 开始搜索
     */
    private void onSearchStart() {
        // 查询权限
        UserPermissionManager userPermissionManager = UserPermissionManager.getInstance();
        if (userPermissionManager.isDenied(UserPermission.MEMBER_USE_MEMBER_QUERY)) {
            UserPermissionManager.showDeniedTips(context);
            return;
        }

        // The keyword is stored before refreshing so that queryMembers, reached from the refresh,
        // sends it.
        searchKeyword = searchInput.getText().toString().trim();
        // When a refresh is already running no new one is started, and the keyword is only stored;
        // the next query sends it.
        if (!loadMoreHelper.isRefreshing()) {
            loadMoreHelper.refresh();
        }
    }

    // ---------------------------------------------------------------
    // ################################ Helper Methods
    public static void refreshMemberList() {
        // Any code can call this; a showing member list reloads through onEventMainThread.
        EventBus.getDefault().post(new MemberDialogEvent(2));
    }

}
