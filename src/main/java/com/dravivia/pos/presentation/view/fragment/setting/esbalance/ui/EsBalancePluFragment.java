/*
 * Shows the shop's weighed goods in a list and uploads them to an electronic scale on request.
 * initViews builds the presenter, the list and an anonymous upload helper, then loads the goods.
 * The query result fills weightGoodsList for the list and is also handed to the helper. Tapping
 * transfer swaps the button for a progress bar and starts the upload. The helper's callbacks move
 * the bar and restore the button on failure or after the success dialog returns. Back navigation
 * is refused while an upload runs, and the helper is released on destroy.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.bean.ElectricScaleDataParam;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.dravivia.common.android.common.adapter.CommonAdapter;
import com.dravivia.common.android.common.adapter.ViewHolder;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.zrclistview.ZrcListView;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.ZrcListViewRefreshViewHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.RxHorizontalProgressBar;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.SettingInputDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BalanceConfigProvider;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.EsBalancePluUpHandler;

import java.util.ArrayList;
import java.util.List;

public class EsBalancePluFragment extends BaseBackFragment<SettingElectronicBalanceEvent>
    implements View.OnClickListener, SettingPresenter.QueryWeightGoodsView {

  private static final String TAG = "EsBalancePluFragment";

  public static EsBalancePluFragment newInstance() {
    return new EsBalancePluFragment();
  }

  private SettingPresenter presenter;

  private PluGoodsAdapter goodsAdapter;
  /**
   * The adapter is given this same list instance, so clearing and refilling it changes the rows
   * shown after the next notify.
   */
  private List<ElectricScaleDataParam> weightGoodsList = new ArrayList<>();

  private ZrcListView listView;
  private TextView transferButton;
  private RxHorizontalProgressBar progressBar;

  private EsBalancePluUpHandler transferHelper;

  public class PluGoodsAdapter extends CommonAdapter<ElectricScaleDataParam> implements ZrcListViewRefreshViewHelper.RefreshLoadAdapter {
    public PluGoodsAdapter(Context context, List<ElectricScaleDataParam> datas) {
      super(context, datas, R.layout.adapter_es_plu_goods_item);
    }

    @Override
    public void convert(ViewHolder holder, ElectricScaleDataParam electricScaleDataParam, int i) {
      bindItem(holder, electricScaleDataParam, i);
    }

    public void bindItem(ViewHolder holder, ElectricScaleDataParam dataParam, int position) {
      // Rows are numbered from 1, so position 0 shows "1".
      holder.setText(R.id.tvGoodsIndex, String.valueOf(position + 1));
      holder.setText(R.id.tvGoodsName, dataParam.getName());
      holder.setText(R.id.tvGoodsBarcode, dataParam.getBarcode());
      holder.setText(R.id.tvGoodsPrice, FormatUtils.formatPrice(dataParam.getSellingPrice()));
    }

    @Override
    public void setNewData(List data) {
      // Stores the passed list reference itself, so later changes to that list appear after the
      // next notifyDataSetChanged.
      mDatas = data;
      notifyDataSetChanged();
    }

    @Override
    public void addData(List data) {
      // Appends into whichever list was last set, which after setNewData is the fragment's
      // weightGoodsList.
      mDatas.addAll(data);
      notifyDataSetChanged();
    }
  }

  @Override
  protected void initViews() {
    SPGlobalUtils.setContext(context);
    SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();
    presenter = new SettingPresenterImpl(settingRepository, this);

    // Both views are built before loadWeightGoods, because the query result writes into
    // goodsAdapter and forwards to transferHelper.
    initListView();
    initTransferView();

    loadWeightGoods();
  }

  private void initListView() {
    listView = (ZrcListView) findRootChildView(R.id.lv_hot_key);
    goodsAdapter = new PluGoodsAdapter(context, weightGoodsList);
    listView.setAdapter(goodsAdapter);
    findRootChildView(R.id.rl_back_btn).setOnClickListener(this);
  }

  private void initTransferView() {
    transferButton = (TextView) findRootChildView(R.id.tvTransferBalance);
    transferButton.setOnClickListener(this);
    progressBar = (RxHorizontalProgressBar) findRootChildView(R.id.rxProgressBar);
    progressBar.setTextUseCoverColorAfterExceed(true);
    setTransferring(false);

    // Anonymous subclass that routes the helper's callbacks into this fragment's loading
    // indicator, progress bar and transfer button.
    transferHelper = new EsBalancePluUpHandler(context) {
      @Override
      protected void showLoading() {
        EsBalancePluFragment.this.showLoading();
      }

      @Override
      protected void hideLoading() {
        EsBalancePluFragment.this.hideLoading();
      }

      @Override
      protected void onPluUploadProgress(int total, int current) {
        // Converts the upload counts to a percentage, e.g. total 40 and current 10 give 25; a zero
        // total stays at 0 instead of dividing by zero.
        int percent = 0;
        if (total != 0) {
          percent = 100 * current / total;
        }
        // Upload percentages below the connect progress already shown are dropped, so the bar
        // never moves backwards, e.g. 25 is skipped while connect progress is 30.
        if (percent >= getConnectProgress()) {
          showProgress(percent);
        }
      }

      @Override
      protected void onConnectProgress(int progress) {
        super.onConnectProgress(progress);
        showProgress(progress);
      }

      @Override
      protected void onUploadStart() {
        super.onUploadStart();
      }

      @Override
      protected void onConnectSuccess() {
        super.onConnectSuccess();
      }

      @Override
      protected void onConnectFailed() {
        super.onConnectFailed();
      }

      @Override
      protected void onPluUploadSuccess() {
        super.onPluUploadSuccess();
        SettingInputDialog inputDialog = new SettingInputDialog(EsBalancePluFragment.this.context);
        inputDialog.setGoodsCount(getGoodsCount());
        inputDialog.show();
        // The transfer view stays in progress mode until the dialog returns a result, which brings
        // the button back.
        inputDialog.setResultCallback((BaseDialog.OnResultCallback2) this::onDialogResult);
      }

      private void onDialogResult(Object result) {
        setTransferring(false);
      }

      @Override
      protected void onUploadFailed(String errorMessage) {
        super.onUploadFailed(errorMessage);
        setTransferring(false);
      }
    };
    // Configures the helper with the current scale model, builds its presenter and has it run its
    // own goods query alongside the fragment's loadWeightGoods query.
    transferHelper.setEsModel(BalanceConfigProvider.getEsModel());
    transferHelper.initPresenter();
    transferHelper.queryWeightGoods();
  }

  private void setTransferring(boolean show) {
    // The button and the bar are never visible together; in either state the bar restarts at 0%.
    transferButton.setVisibility(show ? View.GONE : View.VISIBLE);
    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    progressBar.setProgress(0);
    progressBar.setShowText(resources.getString(R.string.setting_electronic_balance_common_hint_09, String.valueOf(0)) + "%");
  }

  private void showProgress(int progress) {
    progressBar.setProgress(progress);
    // The label is the formatted hint with the number, followed by a percent sign, e.g. progress
    // 45 puts "45" into the hint and then appends "%".
    progressBar.setShowText(resources.getString(R.string.setting_electronic_balance_common_hint_09, String.valueOf(progress)) + "%");
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_setting_electronic_balance_plu;
  }

  @Override
  public void onEventMainThread(SettingElectronicBalanceEvent event) {

  }

  public void loadWeightGoods() {
    showLoading();
    QueryWeightGoodsParam queryWeightGoodsParam = new QueryWeightGoodsParam();
    queryWeightGoodsParam.setShopId(SessionManager.getInstance().getShopId());
    // Asks for a single page of up to 10000 goods of type 2, so the whole list is fetched in one
    // request.
    queryWeightGoodsParam.setType(2);
    queryWeightGoodsParam.setPage(1);
    queryWeightGoodsParam.setSize(10000);
    presenter.queryWeightGoodsSimple(queryWeightGoodsParam);
  }

  @Override
  public void queryWeightGoodsSuccess(QueryWeightGoodsModel requestModel) {
    hideLoading();
    // The helper receives every result, including a null model, before the list is touched.
    if (null != transferHelper) {
      transferHelper.handleQueryResult(requestModel);
    }
    // A null model or null data leaves the current list untouched; an empty conversion clears it.
    if (null != requestModel && null != requestModel.getData()) {
      weightGoodsList.clear();

      List<ElectricScaleDataParam> paramList = requestModel.convert();
      if (!CollectionUtil.isEmpty(paramList)) {
        weightGoodsList.addAll(paramList);
      }

      goodsAdapter.setNewData(weightGoodsList);
    }
  }

  @Override
  public void queryWeightGoodsFail(int errorCode, String errorMessage) {
    hideLoading();
    ToastCommom.ToastShow(errorMessage);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_back_btn:
        // While the helper reports an upload in progress, back shows a hint and the fragment stays
        // open.
        if (transferHelper != null && transferHelper.isUploading()) {
          ToastCommom.ToastShow(context, resources.getString(R.string.setting_electronic_balance_common_hint_10));
          return;
        }
        pop();
        break;

      case R.id.tvTransferBalance:
        // Without the transmission permission the no-permission dialog is shown and the upload is
        // skipped.
        if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_BARCODE_BALANCE_TRANSMISSION)) {
          UserPermissionManager.showPermissionDialog(context);
          break;
        }

        // The button is disabled for 1 s as well as hidden, so a quick second tap cannot start
        // another upload.
        transferButton.setEnabled(false);
        MainThreadHelper.getHandler().postDelayed(this::enableTransferButton, 1000);

        setTransferring(true);

        transferHelper.startUpload();
        break;
    }
  }

  private void enableTransferButton() {
    transferButton.setEnabled(true);
  }

  @Override
  public void onDestroy() {
    // transferHelper is created in initTransferView, and it is released before the fragment's own
    // teardown.
    transferHelper.release();
    super.onDestroy();
  }
}
