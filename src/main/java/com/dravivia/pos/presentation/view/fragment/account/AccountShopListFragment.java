/*
 * Lists the user's pending shop invitations and their own shops in two four-column grids, handles
 * accepting or refusing invitations, and binds this device to a chosen shop before reopening
 * MainActivity. Each time the fragment becomes visible it starts three queries: invitations, shop
 * list and the device's bound shop. Presenter callbacks arrive on this fragment and update the
 * shared fields bindedShop, selectedShop, shopUnbindPending, queryFailCount and handOverFailed.
 * Binding goes from the confirm dialog through an optional unbind, UserCurrentShopHandler, the
 * device bind request and saveShopInfo, and ends with a handover record. If the device is already
 * bound to a listed shop, that chain starts without any tap.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.BindedShopInfoModel;
import com.dravivia.pos.domain.model.model.account.InvitationInfoModel;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.domain.model.param.account.DeviceBindParam;
import com.dravivia.pos.domain.model.param.account.InvitationOperateParam;
import com.dravivia.pos.domain.model.param.cashier.CreateHandOverRecordParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DeviceChecker;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.adapter.AccountInvitationListAdapter;
import com.dravivia.pos.presentation.view.adapter.AccountShopListAdapter;
import com.dravivia.pos.presentation.view.adapter.OnItemActionClick;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.business.common.ShopOperateStatusManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.GridSpaceItemDecoration;
import com.dravivia.pos.presentation.view.component.WrapHeightGridLayoutManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.ShopUnBindHandler;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountShopListFragment extends BaseBackFragment implements
    AccountPresenter.BindDeviceToShopView,
    AccountPresenter.InvitationOperateView,
    AccountPresenter.QueryBindShopInfoView,
    AccountPresenter.QueryInvitationInfoView,
    AccountPresenter.QueryShopListView,
    CashierDeskPreseter.CreateHandOverRecordView {

  public static final String TAG = "AccountShopListFragment";

  private View createShopButton;
  private View invitationLayout, shopListLayout;
  AccountInvitationListAdapter invitationListAdapter;
  AccountShopListAdapter shopListAdapter;
  private RecyclerView ownShopList;
  /**
   * Five presenter instances are built on the same repository, one per kind of request; all of
   * them report back to this fragment, so each callback method below serves one presenter.
   */
  AccountPresenter invitationPresenter, shopListPresenter, operatePresenter, bindPresenter, bindShopPresenter;
  private CommonConfirmV4Dialog operateDialog;
  private UserPermissionManager permissionManager;
  private CashierDeskPreseter handOverPresenter;
  /**
   * Shop being bound: set just before bindDeviceToShop or by checkBindedShop, read by
   * bindDeviceToShopSuccess, and cleared when binding fails.
   */
  public ShopInfoModel selectedShop;
  /**
   * Device's current shop from queryBindShop; null until that query succeeds, or after it fails
   * with BIND_DEVICE_NOT.
   */
  private BindedShopInfoModel bindedShop;
  /**
   * 接受或者拒绝邀请
   */
  private boolean acceptingInvitation = false;
  /**
   * Set by checkBindedShop when the device is bound to a shop missing from the list;
   * confirmBindShop then unbinds that shop before binding the new one.
   */
  private boolean shopUnbindPending = false;
  //标记交接班记录是否提交失败
  private boolean handOverFailed = false;
  /**
   * Counts answers from the bound-shop and shop-list queries; shop taps are refused until it
   * reaches 2. For example, a shop list success calls checkBindedShop (1), then a bound-shop
   * failure makes it 2 and taps are accepted.
   */
  private int queryFailCount = 0;

  public static AccountShopListFragment newInstance() {
    return new AccountShopListFragment();
  }

  @Override
  protected void initContent() {
    // Views are bound before presenters are created; the request methods below need both the
    // presenter fields and the views their callbacks update.
    bindViews();
    initPresenters();
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    // The three requests are independent and may answer in any order; checkBindedShop runs after
    // both the shop list and the bound shop arrive, so either order ends in the same check.
    requestInvitationInfo();
    requestShopList();
    queryBindShop();
  }

  private void initPresenters() {
    AccountRepository repository = RepositoryManagerImpl.getInstance().getAccountRepository();
    CashierDeskRepository deskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
    // The handover presenter uses the cashier desk repository, not the account one.
    handOverPresenter = new CashierDeskPresenter(deskRepository, this);
    invitationPresenter = new AccountPresenterImpl(repository, this);
    shopListPresenter = new AccountPresenterImpl(repository, this);
    operatePresenter = new AccountPresenterImpl(repository, this);
    bindPresenter = new AccountPresenterImpl(repository, this);
    bindShopPresenter = new AccountPresenterImpl(repository, this);
  }

  private void bindViews() {
    createShopButton = findView(R.id.tv_create_new_shop);
    createShopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears any loading indicator before opening the create-shop screen.
        hideProgressImmediately();
        start(AccountCreateShopFragment.newInstance());
      }
    });
    initBackView();
    invitationLayout = findView(R.id.layout_account_shop_list_invite);
    shopListLayout = findView(R.id.layout_account_shop_list);

    initInvitationList();
    initShopList();
  }

  /**
   * 初始化邀请列表
   */
  private void initInvitationList() {
    RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_list_invitation);
    recyclerView.setLayoutManager(new WrapHeightGridLayoutManager(getContext(), 4));
    recyclerView.addItemDecoration(new GridSpaceItemDecoration((int) resources.getDimension(R.dimen.dp_24)));
    // The adapter keeps this list; later results clear and refill getDatas() in place instead of
    // replacing the adapter.
    ArrayList<InvitationInfoModel> dataList = new ArrayList<>();
    invitationListAdapter = new AccountInvitationListAdapter(getContext(), dataList);
    recyclerView.setAdapter(invitationListAdapter);
    invitationListAdapter.setOnItemActionClick(new OnItemActionClick() {
      @Override
      public void onItemActionClick(View view, Object o) {
        handleAction(view, (InvitationInfoModel) o);
      }

      public void handleAction(View view, final InvitationInfoModel invitation) {
        switch (view.getId()) {
          case R.id.tv_accept_action: {
            // Accepting sends no invitation code; the flag set next decides which toast
            // invitationOperateSuccess shows.
            acceptInvitation(null, invitation.getShop_id(), invitation.getHq_id());
            acceptingInvitation = true;
            break;
          }
          case R.id.tv_refuse_action: {
            // Refusing clears the flag at once, but the refuse request is sent only after the user
            // confirms the dialog.
            acceptingInvitation = false;
            new CommonConfirmV4Dialog.Builder()
                .setTitle(activity.getString(R.string.confirm_refuse_invitation))
                .setContent(activity.getString(R.string.tip_confirm_refuse_invitation))
                .setCancelText(activity.getString(R.string.cashier_text_table_tips_cancel))
                .setConfirmText(activity.getString(R.string.cashier_text_table_tips_confrim))
                .setCallback(new BaseDialog.OnResultCallback2() {
                  @Override
                  public void onResult(Object o) {
                    refuseInvitation(invitation.getShop_id(), invitation.getHq_id());
                  }
                })
                .build(activity).show();
            break;
          }
        }
      }
    });
  }

  /**
   * 初始化商家列表
   */
  private void initShopList() {
    ownShopList = (RecyclerView) findView(R.id.rv_list_own);
    GridLayoutManager layoutManager = new WrapHeightGridLayoutManager(getContext(), 4);
    layoutManager.setAutoMeasureEnabled(true);
    ownShopList.setLayoutManager(layoutManager);
    ownShopList.addItemDecoration(new GridSpaceItemDecoration((int) resources.getDimension(R.dimen.dp_24)));
    ArrayList<ShopInfoModel> dataList = new ArrayList<>();
    shopListAdapter = new AccountShopListAdapter(getContext(), dataList);
    ownShopList.setAdapter(shopListAdapter);
    shopListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps that arrive after the fragment is detached are ignored, since the code below needs
        // the context and activity.
        if (isDetached()) {
          return;
        }
        final ShopInfoModel shop = shopListAdapter.getDatas().get(position);
        // Blocks binding until both the shop list and the bound-shop query have answered;
        // otherwise the unbind decision in confirmBindShop could use stale bindedShop data.
        if (queryFailCount < 2) {
          ToastCommom.ToastShow(getContext(), getString(R.string.txt_toast_please_wait));
          return;
        }

        // 交接班记录提交失败过，重新提交
        if (handOverFailed) {
          showLoading();
          // A previous handover attempt failed, so only the handover record is retried, using the
          // shop already saved in the session; the tapped shop is not bound.
          requestRestaurantRefresh();
        } else {
          showLoading();
          // Operate status 2 shows the operate dialog and stops the bind; any other status, or a
          // failed status query, continues to the bind confirmation.
          new ShopOperateStatusManager().queryOperateStatus(shop.getShop_id(), new ShopOperateStatusManager.IQueryCallback() {
            @Override
            public void onSuccess(ShopOperateStatusModel shopOperateStatusModel) {
              if (shopOperateStatusModel.getOperateStatus() == 2) {
                hideProgressImmediately();
                ShopOperateStatusManager.showOperateDialog(activity);
              } else {
                hideProgressImmediately();
                confirmBindShop(shop);
              }
            }

            @Override
            public void onError() {
              hideProgressImmediately();
              confirmBindShop(shop);
            }
          });
        }
      }

      @Override
      public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
      }
    });
  }

  /**
   * Asks for confirmation, then binds the device to the given shop, first unbinding the current
   * shop when checkBindedShop marked it as missing from the list.
   */
  private void confirmBindShop(final ShopInfoModel shop) {
    new CommonConfirmV4Dialog.Builder()
        .setTitle(activity.getString(R.string.txt_sure_bind))
        .setContent(activity.getString(R.string.txt_tv_bind_devices_dialog))
        .setCancelText(activity.getString(R.string.cashier_text_table_tips_cancel))
        .setConfirmText(activity.getString(R.string.cashier_text_table_tips_confrim))
        .setCallback(new BaseDialog.OnResultCallback2() {
          @Override
          public void onResult(Object data) {
            // The device is bound elsewhere, so it must be unbound before the new bind; the
            // loading indicator stays up across both requests.
            if (shopUnbindPending && bindedShop != null) {
              Logger.d("设备已绑定到" + bindedShop.getName() + "，执行解绑操作");
              showLoading();
              // The start and end hooks are left empty because loading is handled by this
              // fragment.
              ShopUnBindHandler handler = new ShopUnBindHandler(activity) {
                @Override
                protected void onUnBindStart() {
                }

                @Override
                protected void onUnBindEnd() {
                }
              };
              handler.setSkipLogout();
              handler.setCallback(new ShopUnBindHandler.IResultCallback() {
                @Override
                public void onSuccess() {
                  Logger.d("设备已绑定到" + bindedShop.getName() + "，执行解绑操作成功，开始执行绑定到选择的店铺");
                  // selectedShop is set only after the unbind succeeds, so bindDeviceToShopSuccess
                  // saves the newly chosen shop.
                  selectedShop = shop;
                  bindDeviceToShop(shop.getShop_id());
                }

                @Override
                public void onError() {
                  // On unbind failure nothing is bound; the toast names the shop the device is
                  // still bound to.
                  hideProgressImmediately();
                  Logger.d("设备已绑定到" + bindedShop.getName() + "，执行解绑操作失败");
                  ToastCommom.ToastShow(getContext(), getString(R.string.tip_need_to_unbind_02, bindedShop.getName()));
                }
              });
              handler.unBindShopDevice(bindedShop.getShop_id());
            } else {
              selectedShop = shop;
              bindDeviceToShop(shop.getShop_id());
            }
          }
        }).build(activity).show();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Closes the dialog and loading indicator so they do not stay up over the next screen.
    if (operateDialog != null && operateDialog.isShowing()) {
      operateDialog.dismiss();
    }
    hideLoading();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_account_shop_list;
  }

  private void initBackView() {
    View backView = findView(R.id.layout_back_view);
    // The back view gets ButtonUtil touch handling, and a click pops this fragment.
    ButtonUtil.getInstance().initOnTouch(backView);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pop();
      }
    });
  }

  private void requestInvitationInfo() {
    Logger.t(TAG).d(" requestInvitationInfo 刷新邀请数据");
    showLoading();
    // Invitation and shop-list queries use the user token; queryBindShop uses the device token.
    invitationPresenter.queryInvitationInfo(SessionManager.getInstance().getUserToken());
  }

  private void requestShopList() {
    Logger.t(TAG).d(" requestInvitationInfo 刷新店铺数据");
    showLoading();
    shopListPresenter.queryShopListInfo(SessionManager.getInstance().getUserToken());
  }

  private void acceptInvitation(String invitCode, long shopId, long hqId) {
    showLoading();
    String token = SessionManager.getInstance().getUserToken();
    long userId = SessionManager.getInstance().getUserId();
    operatePresenter.invitationOperate(InvitationOperateParam.newAcceptParam(shopId, token, invitCode, userId, hqId));
  }

  private void refuseInvitation(long shopId, long hqId) {
    showLoading();
    String token = SessionManager.getInstance().getUserToken();
    long userId = SessionManager.getInstance().getUserId();
    operatePresenter.invitationOperate(InvitationOperateParam.newRefuseParam(shopId, token, userId, hqId));
  }

  /**
   * Updates the user's current shop through UserCurrentShopHandler first; the device bind request
   * is sent only if that succeeds, with the shop id as a string and the device token. On error
   * only the loading indicator is hidden.
   */
  private void bindDeviceToShop(final long shopId) {
    showLoading();
    UserCurrentShopHandler handler = new UserCurrentShopHandler();
    handler.setCallback(new UserCurrentShopHandler.OnRequestCallback() {

      @Override
      public void success() {
        String token = SessionManager.getInstance().getDeviceToken();
        DeviceBindParam param = new DeviceBindParam(String.valueOf(shopId), token, 1);
        param.setMacType(DeviceChecker.getMacType());
        param.setSystemType(0);
        bindPresenter.bindDeviceToShop(param);
      }

      @Override
      public void error() {
        hideProgressImmediately();
      }
    });
    handler.updateShopId(shopId);
  }

  private void queryBindShop() {
    showLoading();
    bindShopPresenter.queryBindShop(SessionManager.getInstance().getDeviceToken());
  }

  @Override
  public void queryInvitationInfoSuccess(List<InvitationInfoModel> invitationInfoModels) {
    // An empty or null list hides the invitation section; otherwise it is shown and refilled.
    hideLoading();
    final boolean showInvitationLayout;
    if (invitationInfoModels != null && invitationInfoModels.size() > 0) {
      showInvitationLayout = true;
      Logger.t(TAG).d(" queryInvitationInfoSuccess size" + invitationInfoModels.size());
    } else {
      showInvitationLayout = false;
      Logger.t(TAG).d(" queryInvitationInfoSuccess size 00 or null");
    }

    if (showInvitationLayout) {
      if (invitationLayout.getVisibility() != View.VISIBLE) {
        invitationLayout.setVisibility(View.VISIBLE);
      }
      invitationListAdapter.getDatas().clear();
      invitationListAdapter.getDatas().addAll(invitationInfoModels);
      invitationListAdapter.notifyDataSetChanged();
    } else {
      invitationLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void queryInvitationInfoFail(int errCode, String errMsg) {
    hideLoading();
    Logger.t(TAG).d("errCode:" + errCode + " msg:" + errMsg);
    // The "no invitation" error code just hides the section; any other error is shown as a toast.
    if (errCode == ErrorCode.INVATATION_NOT_ERROR.getErrorCode()) {
      // 找不到邀请信息提示
      Logger.t(TAG).d("设置隐藏");
      invitationLayout.setVisibility(View.GONE);
    } else {
      ToastCommom.ToastShow(getContext(), errMsg);
    }
  }

  @Override
  public void queryShopListSuccess(List<ShopInfoModel> shopList) {
    hideLoading();
    // removeCurrentHq edits the received list before it is copied into the adapter.
    removeCurrentHq(shopList);

    if (shopList != null && shopList.size() > 0) {
      if (shopListLayout.getVisibility() != View.VISIBLE) {
        shopListLayout.setVisibility(View.VISIBLE);
      }
      shopListAdapter.getDatas().clear();
      shopListAdapter.getDatas().addAll(shopList);
      shopListAdapter.notifyDataSetChanged();

      updateCreateShopVisibility(shopList);
      // The shop list is now in the adapter, so the bound-shop check can match against it.
      checkBindedShop();
    } else {
      // INVISIBLE keeps the section's space in the layout, unlike the GONE used for invitations.
      shopListLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 更新创建店铺按钮可见性：存在老板身份的店铺时隐藏
   */
  private void updateCreateShopVisibility(List<ShopInfoModel> data) {
    if (CollectionUtil.isEmpty(data)) {
      return;
    }
    for (ShopInfoModel shopModel : data) {
      if (shopModel.getIsBoss() == 1) {
        createShopButton.setVisibility(View.GONE);
        break;
      }
    }
  }

  @Override
  public void queryShopListFail(int errCode, String errMsg) {
    hideLoading();
    // A missing-shop error is ignored without a toast; the previous grid contents stay.
    if (errCode == ErrorCode.SHOP_NOT_EXIST.getErrorCode()) {

    } else {
      ToastCommom.ToastShow(getContext(), errMsg);
    }
  }

  @Override
  public void invitationOperateSuccess(BaseModel baseModel) {
    hideLoading();
    if (acceptingInvitation) {
      ToastCommom.ToastShow(getContext(), getString(R.string.tip_success_accept_invitation));
    } else {
      ToastCommom.ToastShow(getContext(), getString(R.string.tip_success_refuse_invitation));
    }
    Logger.t(TAG).d(" invitationOperateSuccess 操作成功");
    if (operateDialog != null && operateDialog.isShowing()) {
      operateDialog.dismiss();
    }
    // Both lists are queried again so the grids reflect the accepted or refused invitation.
    requestInvitationInfo();
    requestShopList();
  }

  @Override
  public void invitationOperateFail(int errCode, String errMsg) {
    hideLoading();
    ToastCommom.ToastShow(getContext(), errMsg);
  }

  @Override
  public void bindDeviceToShopSuccess(BaseModel baseModel) {
    // Loading is not hidden here; saveShopInfo continues to the handover record, whose callbacks
    // hide it.
    saveShopInfo(selectedShop);
  }

  @Override
  public void bindDeviceToShopFail(int errCode, String errMsg) {
    Logger.d("bindDeviceToShopFail code" + errCode + " errMsg" + errMsg);
    hideProgressImmediately();
    ToastCommom.ToastShow(getContext(), errMsg);
    // Clears the failed choice so a later success cannot save it.
    selectedShop = null;
  }

  @Override
  public void queryBindShopInfoSuccess(BindedShopInfoModel t) {
    hideLoading();
    bindedShop = t;
    // Checked again here because the shop list may have arrived first.
    checkBindedShop();
  }

  @Override
  public void queryBindShopInfoFail(int errCode, String errMsg) {
    hideLoading();
    // Failures count toward the tap gate too; bindedShop is cleared only for the "device not
    // bound" code, and other errors keep the previous value.
    queryFailCount++;
    if (errCode == ErrorCode.BIND_DEVICE_NOT.getErrorCode()) {
      bindedShop = null;
    }
  }

  /**
   * Writes the shop into SessionManager, the ShopInfoModel cache and LoginCache, then requests the
   * handover record, which reads the shop id back from the session.
   */
  private void saveShopInfo(ShopInfoModel data) {
    SessionManager.getInstance().setHqId(data.getHq_id());
    SessionManager.getInstance().setShopId(data.getShop_id());
    SessionManager.getInstance().setShopName(data.getShop_name());
    SessionManager.getInstance().setShortName(data.getShort_name());
    SessionManager.getInstance().setLogoUrl(data.getLogo_url());
    ShopInfoModel.saveToCache(data);
    Logger.d("saveToCache ---- " + ShopInfoModel.getFromCache());

    SessionManager.getInstance().setChain(data.isChain());
    // 保存是否为老板的标识
    SessionManager.getInstance().setBoss(data.getIsBoss() == 1);
    SessionManager.getInstance().setRoleName(data.getRoleName());
    // 按门店的软件版本设定零售 / 餐饮模式
    IndustryModeStore.setModeOfVersion(data.getSoftware_version());

    // LoginCache stores the whole model as Gson JSON.
    String shopInfo = new Gson().toJson(data);
    LoginCache.getInstance().saveShopInfo(shopInfo);

    // 保存交接班记录，返回进入收银主页
    requestRestaurantRefresh();
  }

  /**
   * Builds the handover record from the session's user id, shop id and device token, so a shop
   * must have been saved by saveShopInfo beforehand; the retry path in the item click relies on
   * this.
   */
  private void requestRestaurantRefresh() {
    showDefaultLoading();
    handOverPresenter.createHandOverRecord(
        new CreateHandOverRecordParam(SessionManager.getInstance().getUserId(),
            SessionManager.getInstance().getShopId(),
            SessionManager.getInstance().getDeviceToken()));
  }

  public void showLoading() {
    showDefaultLoading();
  }

  /**
   * Events are received but not handled.
   */
  @Override
  public void onEventMainThread(BaseEvent event) {
  }

  /**
   * Matches the device's bound shop against the listed shops by shop id. A match saves it and
   * moves on without user action; no match marks an unbind as pending. If either side is still
   * missing, only the counter changes.
   */
  public void checkBindedShop() {
    queryFailCount++;
    List<ShopInfoModel> shopList = shopListAdapter.getDatas();
    if (bindedShop != null && shopList.size() != 0) {
      boolean shopIsExist = false;
      for (ShopInfoModel shop : shopList) {
        if (shop.getShop_id() == bindedShop.getShop_id()) {
          selectedShop = shop;
          shopIsExist = true;
          break;
        }
      }
      if (shopIsExist) {
        // Device already bound to one of the user's shops: it is saved and the handover step runs,
        // leaving this screen without a tap.
        showLoading();
        saveShopInfo(selectedShop);
      } else {
        shopUnbindPending = true;
      }
    }
  }

//////////////////////////////////////////// 保存交班记录 ////////////////////////////////////////////

  /**
   * 交班记录创建成功，进入收银主页
   */
  @Override
  public void createHandOverRecordSuccess(BaseModel baseModel) {
    // Clears the retry flag so later taps go through the normal bind path again.
    hideProgressImmediately();
    handOverFailed = false;
    returnToMain();
    if (baseModel.getMessage() != null) {
      ToastCommom.ToastShow(baseModel.getMessage());
    }
  }

  @Override
  public void createHandOverRecordFail(int errorCode, String message) {
    hideProgressImmediately();
    ToastCommom.ToastShow(message);
    // An existing handover history is treated as done and still opens the main screen, though
    // handOverFailed is set to true as well.
    if (errorCode == ErrorCode.EXIST_HANDOVER_HISOTRY.getErrorCode()) {
      returnToMain();
    }
    handOverFailed = true;
  }

  private void returnToMain() {
    hideProgressImmediately();
    // Marks the session for restart, opens MainActivity and finishes the host activity.
    SessionManager.getInstance().setNeedRestart(true);
    activity.startActivity(new Intent(getActivity(), MainActivity.class));
    getActivity().finish();
  }

  /**
   * Removes from the given list at most one shop: the first whose hq_id and storeId are equal by
   * ObjectUtil.equals and whose hq_id is non-zero. For example, hq_id 5 with storeId 5 is removed,
   * but hq_id 0 with storeId 0 is kept.
   */
  private void removeCurrentHq(List<ShopInfoModel> shopList) {
    if (CollectionUtil.isEmpty(shopList)) {
      return;
    }
    ShopInfoModel removedItem = null;
    for (ShopInfoModel shop : shopList) {
      if (ObjectUtil.equals(shop.getHq_id(), shop.getStoreId())
          && shop.getHq_id() != 0) {
        removedItem = shop;
        break;
      }
    }
    if (removedItem != null) {
      shopList.remove(removedItem);
    }
  }
}
