/*
 * Runs the account login screen: a username field and a password field typed through an on-screen
 * VirtualKeyboard, plus a horizontal strip of earlier logins read from LoginHistoryManager.
 * initViews builds the views and the history adapter, then the presenter; onSupportVisible reloads
 * the history each time the page is shown, so the adapter must already exist by then. A confirm
 * click reaches onClick, which runs validateInput and then doLogin, and the presenter replies
 * through requestLoginCheckSuccess or requestLoginCheckFail. On success a LoginFlowHandler takes
 * over, and it is kept in a field so onDestroyView can release it.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.base.AppConfiguration;
import com.dravivia.base.serialno.DeviceSerialNumberManager;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.ViewUtils;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.LoginHistoryManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.component.ClearEditText;
import com.dravivia.pos.presentation.view.component.SpaceItemDecoration;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 * login with account
 */
public class LoginAccountFragment extends BaseMainFragment implements View.OnClickListener, AccountPresenter.RequestLoginCheckView {


    /**
     * Plain factory with no arguments; each call returns a new, separate fragment.
     */
    public static LoginAccountFragment markViewReady() {
        return new LoginAccountFragment();
    }


    /**
     * Set only by initPresenter, so doLogin can run only after initViews has finished.
     */
    private AccountPresenter presenter;


    @Override
    protected void initViews() {

        initViews3();

        // The presenter receives the fragment as its RequestLoginCheckView, which is how login
        // results come back into this class.
        initPresenter();
    }

    private void initPresenter() {
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        /**
         * 初始化presenter
         */
        presenter = new AccountPresenterImpl(accountRepository, this);
    }

    private ImageView logoImage;
    private ClearEditText usernameInput;
    private ClearEditText passwordInput;

    private void initViews3() {
        usernameInput = (ClearEditText) findView(R.id.edt_input_username);
        // Focus is requested before the focus callbacks are registered further down, so this first
        // focus does not pass through onUsernameFocusChange.
        usernameInput.requestFocus();
        passwordInput = (ClearEditText) findView(R.id.edt_input_password);
        logoImage = (ImageView) findView(R.id.iv_logo_image);
        logoImage.setVisibility(View.VISIBLE);

        TextView forgetView = (TextView) findView(R.id.tv_forget_password);
        TextView registerView = (TextView) findView(R.id.tv_to_register);
        ButtonUtil.getInstance().initOnTouch(forgetView);
        ButtonUtil.getInstance().initOnTouch(registerView);
        forgetView.setOnClickListener(this);
        registerView.setOnClickListener(this);

        /**
         * 虚拟键盘
         */
        keyboard = new VirtualKeyboard((ViewGroup) findView(R.id.ll_layout_keboard_container), LoginAccountFragment.this) {
            // The fragment itself is handed to the keyboard. onClick's tv_sure_in_keyboard_view
            // case is what starts validation and login.
            @Override
            protected void onConfirm() {
                super.onConfirm();
                /**
                 * 输入框获得焦点
                 */
                passwordInput.requestFocus();
            }
        };

        /**
         * 绑定输入框
         * bind inputlayouts
         */
        usernameInput.setOnFocusChangeCallback((v, hasFocus) -> onUsernameFocusChange(v, hasFocus));

        passwordInput.setOnFocusChangeCallback((v, hasFocus) -> onPasswordFocusChange(v, hasFocus));

        ViewUtils.setEditTextHasFocusNotShowSoftKwyBoard(getActivity(), usernameInput);
        ViewUtils.setEditTextHasFocusNotShowSoftKwyBoard(getActivity(), passwordInput);

        initIconList();

        // Swaps this page for the QR-code login page.
        findView(R.id.iv_qr_code_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(WxScanCodeLoginFragment.newInstance());
            }
        });

        showAppInfo();
    }

    /**
     * Losing focus is ignored; only the field that gains focus sets the keyboard mode.
     */
    private void onUsernameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        updateKeyboardForFocus(v);
    }

    private void onPasswordFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        updateKeyboardForFocus(v);
    }

    /**
     * The username field selects mode false and the password field selects mode true. Any other
     * view id leaves the keyboard unchanged.
     */
    private void updateKeyboardForFocus(View v) {
        switch (v.getId()) {
            case R.id.edt_input_username:
                keyboard.switchKeyboardMode(false);
                break;
            case R.id.edt_input_password:
                keyboard.switchKeyboardMode(true);
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hidden on every show and hide, so the system input method does not stay open over the
        // custom keyboard.
        hideSoftInput();
        refreshLoginHistory();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();
    }

    /**
     * 刷新登录历史
     * refresh
     */
    private void refreshLoginHistory() {
        // The adapter's own list is refilled in place rather than replaced. That way the list that
        // swipe-to-delete edits and saves is the same one that is drawn.
        List<LoginHistoryManager.LoginHistoryModel> list = LoginHistoryManager.getManagerInstance().getHisitoryFromDisk();
        loginHistoryAdapter.getDatas().clear();
        loginHistoryAdapter.getDatas().addAll(list);
        loginHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * 常用账号的列表
     */
    private CommonAdapter<LoginHistoryManager.LoginHistoryModel> loginHistoryAdapter;
    private RecyclerView iconRecyclerView;

    /**
     * 初始化图标列表
     * init icons
     */
    private void initIconList() {
        /**
         * 历史登录列表
         */
        iconRecyclerView = (RecyclerView) findView(R.id.recy_view_icon_login);
        // The history appears as one horizontal row of icons, 16dp apart.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; refreshLoginHistory fills it when the fragment becomes visible.
        final List<LoginHistoryManager.LoginHistoryModel> LoginHistoryModels = new ArrayList<>();
        iconRecyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(16)));
        loginHistoryAdapter = new CommonAdapter<LoginHistoryManager.LoginHistoryModel>(getContext(), R.layout.layout_item_scroll_icon, LoginHistoryModels) {
            @Override
            protected void convert(ViewHolder viewHolder, LoginHistoryManager.LoginHistoryModel item, int position) {
                bindLoginHistory(viewHolder, item, position);
            }

            // A null entry draws nothing. The default account logo is used both while the picture
            // loads and if it fails.
            protected void bindLoginHistory(final ViewHolder viewHolder, final LoginHistoryManager.LoginHistoryModel model, final int position) {
                if (model == null) {
                    return;
                }
                ImageLoader.getInstance().load(mContext, model.getHeadPicUrl(), (ImageView) viewHolder.getView(R.id.iv_item_login_history),
                        R.drawable.icon_default_account_logo, R.drawable.icon_default_account_logo);

                viewHolder.setText(R.id.tv_item_login_history, model.getName());

                // The touch listener and the position tag are set on every bind, so a recycled
                // view always carries the position of the item it now shows.
                bindSwipeToDelete(viewHolder.getConvertView(), position);
                // The model's select flag drives the selected state of root_view, which is what
                // marks the chosen account.
                viewHolder.getView(R.id.root_view).setSelected(model.isSelect());
            }
        };
        iconRecyclerView.setAdapter(loginHistoryAdapter);
        loginHistoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // An empty list or NO_POSITION stops here, before list.get could fail.
                List<LoginHistoryManager.LoginHistoryModel> list = loginHistoryAdapter.getDatas();
                if (CollectionUtil.isEmpty(list)) {
                    return;
                }
                if (position == RecyclerView.NO_POSITION){
                    return;
                }
                LoginHistoryManager.LoginHistoryModel appMenuModel = list.get(position);
                if (appMenuModel == null) {
                    return;
                }

                // Selection is exclusive: every entry is cleared, then the tapped one is set. For
                // example, tapping item 2 unmarks the others and redraws the whole row.
                for (LoginHistoryManager.LoginHistoryModel model : list) {
                    model.setSelect(false);
                }
                appMenuModel.setSelect(true);

                loginHistoryAdapter.notifyDataSetChanged();
                final String number = appMenuModel.getNumber();
                // When the entry has no number, the highlight still moves but neither field
                // changes.
                if (TextUtil.isEmpty(number)) {
                    return;
                }

                usernameInput.setText(number);
                passwordInput.setText("");
                // Putting focus on the password field also switches the keyboard to password mode.
                passwordInput.requestFocus();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 上滑删除登录历史
     * swipe an item up to delete it
     */
    private void bindSwipeToDelete(final View itemView, final int position) {
        // Clears any scroll offset or fade left from a swipe on the item this view showed before
        // it was recycled.
        itemView.scrollTo(0, 0);
        itemView.setAlpha(1);

        // The tag and the captured position are written together here. Each bind replaces the
        // listener, so the check in onTouch only passes for the listener from the latest bind.
        itemView.setTag(position);

        itemView.setOnTouchListener(new View.OnTouchListener() {

            // Per-listener gesture state. downY is the raw Y at the down event. active allows at
            // most one deletion per gesture: it is set again on each ACTION_DOWN and cleared after
            // a removal.
            private VelocityTracker velocityTracker = null;
            public float downY;
            public boolean active;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int index = (int) v.getTag();
                if (index != position) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }
                        active = true;
                        downY = event.getRawY();

                        // Returning true on DOWN keeps the rest of the gesture coming to this
                        // listener.
                        return true;

                    } //end case ACTION_DOWN
                    case MotionEvent.ACTION_MOVE: {
                        float moveY = event.getRawY();
                        float dy = moveY - downY;
                        // A negative dy means the finger moved up. Downward or sideways movement
                        // changes nothing but is still fed to the velocity tracker.
                        if (dy < 0) {
                            final float upScrollHeight = -dy;
                            if (upScrollHeight > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                // The fade grows four times faster than the drag. With a 100px
                                // item and dy = -20, fraction is 80/100 = 0.8, so alpha is 0.2.
                                float fraction = Math.abs(dy * 4) / itemView.getHeight();
                                float alpha = 1 - fraction;
                                itemView.setAlpha(alpha);
                                // The cast binds before the division, so a 31.7px lift scrolls by
                                // 31/2 = 15px. The distance is measured from the down point rather
                                // than the last move, so each move event adds to the content
                                // offset.
                                itemView.scrollBy(0, (int) upScrollHeight / 2);
                            }

                        }
                        velocityTracker.addMovement(event);
                        // The velocity is computed in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        return true;
                    }//end case ACTION_MOVE
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE: {
                        float yVelocity = velocityTracker.getYVelocity();
                        int maxVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
                        float dy = event.getRawY() - downY;
                        final float upScrollHeight = -dy;
                        // Deletion needs a lift of more than a quarter of the item height, using
                        // integer division. For a 100px item that means more than 25px; otherwise
                        // the code falls to the else branch.
                        if (upScrollHeight > itemView.getHeight() / 4) {
                            ToastCommom.ToastShow(getContext(), getString(R.string.txt_tip_delete_success));
                            // Checks that the position is still inside the list, because it can be
                            // stale if entries were removed since the last bind.
                            if (position < loginHistoryAdapter.getDatas().size()) {
                                if (!active) {
                                    return true;
                                }
                                // The entry is removed from the adapter's list, and the same
                                // shortened list is then written back through replaceLoginHistory.
                                loginHistoryAdapter.getDatas().remove(position);
                                //refresh adapter
                                iconRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted, so the full redraw runs after this touch
                                        // dispatch returns rather than while the view that owns
                                        // the listener is still handling the event.
                                        refreshAdapter();
                                    }
                                });
                                //save new list
                                LoginHistoryManager.getManagerInstance().replaceLoginHistory(loginHistoryAdapter.getDatas());
                                // Stops a later ACTION_UP or ACTION_CANCEL in the same gesture
                                // from deleting the entry that has moved into this position.
                                active = false;
                            }
                        } else {
                            // A short upward drag past the touch slop snaps the item back with a
                            // hint to keep sliding. Anything smaller ending in ACTION_UP is a tap and
                            // passed on through performClick(), because returning true on DOWN
                            // takes the touch away from the adapter's click handling.
                            if (dy < 0 && upScrollHeight > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                ToastCommom.ToastShow(getContext(), getString(R.string.txt_toast_keep_slide_to_delete));
                                itemView.scrollTo(0, 0);
                                itemView.setAlpha(1);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                itemView.performClick();
                            }
                        }
                        // Every end event is consumed, including taps that were passed on through
                        // performClick.
                        return true;
                    }
                }
                return false;
            }

            private void refreshAdapter() {
                // A full redraw rebinds every item, so positions, tags and listeners shift to
                // match the shortened list.
                loginHistoryAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Created in initViews3; the focus handlers switch it between username mode and password mode.
     */
    private VirtualKeyboard keyboard;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_login;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {


    }


    @Override
    public void onClick(View v) {
        // Forget-password and register push new pages. The keyboard's confirm id is the only case
        // that leads to a network request.
        switch (v.getId()) {
            case R.id.tv_forget_password:
                start(AccountPasswordResetFragment.newInstance());
                break;
            case R.id.tv_to_register:
                start(AccountRegisterFragment.newInstance());
                break;
            case R.id.tv_sure_in_keyboard_view:
                if (validateInput()) {
                    doLogin();
                }
                break;
        }

    }

    /**
     * Only emptiness is checked. A username or password made only of spaces passes here.
     */
    private boolean validateInput() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastCommom.ToastShow(getString(R.string.txt_toast_right_phone));
            return false;
        }

        if (TextUtil.isEmpty(password)) {
            ToastCommom.ToastShow(getString(R.string.txt_toast_plase_password));
            return false;
        }

        return true;
    }

    /**
     * 点击登录
     * click to login with account
     */
    private void doLogin() {
        // The loading indicator shown here is dismissed by requestLoginCheckFail or by the login
        // flow's onShowShopList.
        showDefaultLoading();
        // The untrimmed text is sent here, while the LoginFlowHandler's getAccount and getPassword
        // return trimmed text.
        String accountNum = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        LoginAccountParam param = new LoginAccountParam();
        param.setUsername(accountNum);
        param.setPassword(password);
        presenter.requestLoginCheck(param);
    }


    /**
     * Built again on each successful check. Only the latest one is released in onDestroyView.
     */
    private LoginFlowHandler loginFlow;

    @Override
    public void requestLoginCheckSuccess(BaseModel<AccountLoginModel> baseModel) {

        // Each hook maps the flow's needs onto this fragment: the loading indicator, the two field
        // values, closing the page and opening the shop list.
        loginFlow = new LoginFlowHandler() {

            @Override
            protected void onShowLoading() {
                showDefaultLoading();
            }

            @Override
            protected void onHideLoading() {
                LoginAccountFragment.this.hideLoading();
            }

            @Override
            protected void closeLoginPage() {
                // Finishes the hosting activity, which closes the whole login page, not only this
                // fragment.
                getActivity().finish();
            }

            @Override
            protected String getAccount() {
                return usernameInput.getText().toString().trim();
            }

            @Override
            protected String getPassword() {
                return passwordInput.getText().toString().trim();
            }

            @Override
            protected void onShowShopList() {
                // The password is cleared so it is no longer in the field if the user comes back
                // from the shop list.
                passwordInput.setText("");

                dismissLoading();

                start(AccountShopListFragment.newInstance());
            }
        };

        // Hands the server's login data to the flow along with the context field taken from the
        // base class.
        loginFlow.handleLogin(context, baseModel.getData());
    }


    @Override
    public void requestLoginCheckFail(int errorCode, String message) {
        // Hides the indicator that doLogin showed, then shows the server's message as a toast.
        dismissLoading();
        ToastCommom.ToastShow(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no check has succeeded while this view existed.
        if (loginFlow != null) {
            loginFlow.release();
        }
    }

    //region show app info

    private void showAppInfo() {
        // Builds the app info label. For version 1.2.0 in TEST this gives "V1.2.0.test" followed
        // by the serial number on a second line. In PRODUCTION it gives "V1.2.0.release". Any
        // environment not listed here appends nothing.
        StringBuilder sb = new StringBuilder();
        String appVersionName = AppUtils.getAppVersionName();
        switch (AppConfiguration.environment) {
            case DEVELOP:
            case TEST:
                String serialNumber = DeviceSerialNumberManager.getInstance().getSerialNumber();
                AppConfiguration.Environment environment = AppConfiguration.environment;
                sb.append("V").append(appVersionName).append(".").append(environment.name().toLowerCase());
                sb.append("\n").append(serialNumber);
                break;
            case PRODUCTION:
                sb.append("V").append(appVersionName).append(".")
                        .append("release");
                break;
        }
        ((TextView) findView(R.id.tvAppInfo)).setText(SafeUtil.toString(sb.toString()));
    }

    //endregion
}
