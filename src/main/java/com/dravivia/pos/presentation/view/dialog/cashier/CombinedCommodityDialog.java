/*
 * Shows the component items of a combined commodity in a three-column grid. The static show helper
 * opens the dialog, attaches the result callback and starts a query. initViews builds the grid and
 * fetches the repository that the query depends on. Each request creates a fresh presenter, which
 * reports back through the QueryCombinedDetailsView callbacks; these hide the loading indicator
 * and either refill the shared item list or toast the error. The confirm button reports a null
 * result to the callback.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CombinedCommodityDetailModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCombinedDetailsParam;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询组合商品的细项列表
 */
@SuppressWarnings("all")
public class CombinedCommodityDialog extends BaseDialog
    implements CashierDeskPreseter.QueryCombinedDetailsView {
  
  private static final String TAG = "CombinedCommodityDetail";
  
  private static final int COLUMN_COUNT = 3;
  
  private RecyclerView recyclerView;
  
  private CommodityAdapter adapter;
  
  private CashierDeskRepository cashierDeskRepository;
  
  /**
   * The adapter is given this same list instance, so it is only ever cleared and refilled, never
   * replaced.
   */
  private List<CombinedCommodityDetailModel> commodities = new ArrayList<>();
  
  public CombinedCommodityDialog(Context context) {
    super(context);
  }
  
  public static void show(Context context, long commodityId, BaseDialog.OnResultCallback2 callback) {
    CombinedCommodityDialog dialog = new CombinedCommodityDialog(context);
    // The dialog is shown before loading starts. loadCombinedDetails does nothing while
    // cashierDeskRepository, which initViews sets, is still null.
    dialog.show();
    dialog.setOnResultCallback2(callback);
    dialog.loadCombinedDetails(commodityId);
  }
  
  @Override protected void initViews() {
    setCloseView(R.id.rl_dialog_close);
    initRecyclerView();
    cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
  }
  
  private void initRecyclerView() {
    recyclerView = (RecyclerView) findViewById(R.id.rcv_commodity_list);
    
    GridLayoutManager layoutManager = new GridLayoutManager(getHostContext(), COLUMN_COUNT);
    recyclerView.setLayoutManager(layoutManager);
    
    // Item spacing comes from the dp_8 and dp_14 dimension resources and is passed to the
    // column-aware decoration.
    recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(COLUMN_COUNT,
        (int) AppStrings.getDimension(R.dimen.dp_8),
        (int) AppStrings.getDimension(R.dimen.dp_14)));
    
    recyclerView.setHasFixedSize(true);
    
    adapter = new CommodityAdapter(context, commodities);
    recyclerView.setAdapter(adapter);
    
    findViewById(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (resultCallback != null) {
          // Confirm carries no data; the callback receives null.
          resultCallback.onResult(null);
          dismiss();
        }
      }
    });
  }
  
  @Override protected int getLayoutId() {
    return R.layout.dialog_combined_commodity_detail;
  }
  
  /** 加载组合商品细项 */
  public void loadCombinedDetails(long commodityId) {
    
    // Non-positive ids, and a repository not yet set by initViews, are ignored without a loading
    // indicator or message.
    if (commodityId <= 0 || cashierDeskRepository == null) return;
    
    requestCombinedDetails(commodityId);
  }
  
  public void setCommodities(List<CombinedCommodityDetailModel> models) {
    // clear and addAll keep the adapter's list reference valid. If the adapter does not exist yet,
    // notify is skipped and the adapter picks up the data when it is built.
    commodities.clear();
    commodities.addAll(models);
    Logger.d("\u7ec4\u5408\u5546\u54c1\u67e5\u8be2\u7ed3\u679c ### models = " + models);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * 根据唯一标识，查询组合商品详情
   *
   * @param commodityId 唯一标识
   */
  public void requestCombinedDetails(long commodityId) {
    
    // Loading is shown here and hidden in both the success and the fail callback.
    showLoading();
    
    // A new presenter is created for each call, with this dialog as its view.
    CashierDeskPreseter presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    QueryCombinedDetailsParam param = new QueryCombinedDetailsParam();
    param.setCommodityId(commodityId);
    presenter.queryCombinedDetails(param);
  }
  
  @Override public void queryCombinedDetailsSuccess(List<CombinedCommodityDetailModel> models) {
    hideLoading();
    // An empty or null result is only logged: the grid keeps its current items and no toast is
    // shown.
    if (CollectionUtil.isEmpty(models)) {
      Logger.t(TAG).d("\u67e5\u8be2\u7ec4\u5408\u5546\u54c1\u8be6\u60c5\u5931\u8d25\uff1a" + models);
    } else {
      Logger.t(TAG).d("\u67e5\u8be2\u7ec4\u5408\u5546\u54c1\u8be6\u60c5\u6210\u529f\uff1a" + models);
      setCommodities(models);
    }
  }
  
  @Override public void queryCombinedDetailsFail(int errCode, String errMsg) {
    hideLoading();
    Logger.t(TAG).d("\u67e5\u8be2\u7ec4\u5408\u5546\u54c1\u8be6\u60c5\u5931\u8d25\uff1aerrCode = " + errCode + "  errMsg = " + errMsg);
    // The server's errMsg is shown to the user as it is.
    ToastCommom.ToastShow(context, errMsg);
  }
  
  /**
   * 该商品是否是组合商品
   */
  public static boolean isCombinedType(int scaleType) {
    // Scale type 3 marks a combined commodity; every other value returns false.
    return scaleType == 3;
  }
  
  public class CommodityAdapter extends CommonAdapter<CombinedCommodityDetailModel> {
    
    public CommodityAdapter(Context context, List<CombinedCommodityDetailModel> datas) {
      super(context, R.layout.adapter_cashier_item_combined_detail, datas);
    }
    
    @Override
    protected void convert(ViewHolder holder, final CombinedCommodityDetailModel t, int position) {
      bindItem(holder, t, position);
    }
    
    protected void bindItem(ViewHolder holder, final CombinedCommodityDetailModel t, int pos) {
      
      // A null entry leaves the row's views as they were.
      if (t == null) return;
      
      ImageView commodityIcon = holder.getView(R.id.iv_commodity_image);
      // Items without a resource URL get the default photo directly. With a URL, the same default
      // serves as both the placeholder and the error image.
      if (!TextUtils.isEmpty(t.getResUrl())) {
        ImageLoader.getInstance()
            .load(mContext, t.getResUrl(), commodityIcon, R.drawable.icon_photo_defaul,
                R.drawable.icon_photo_defaul);
      } else {
        commodityIcon.setImageDrawable(
            CombinedCommodityDialog.this.AppStrings.getDrawable(R.drawable.icon_photo_defaul));
      }
      holder.setText(R.id.tv_commodity_name, t.getName());
      
      // Types 1, 3 and 4 are formatted with formatNumber and type 2 with formatDecimal; any other
      // type leaves the number text unset by this method.
      if (t.getType() == 1
          || t.getType() == 3
          || t.getType() == 4) {
        holder.setText(R.id.tv_commodity_number, FormatUtils.formatNumber(t.getNumber()));
      } else if (t.getType() == 2) {
        holder.setText(R.id.tv_commodity_number, FormatUtils.formatDecimal(t.getNumber()));
      }
      
      // The spec view is made visible for every bound item, whatever the layout's default.
      holder.getView(R.id.tv_commodity_spec).setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_commodity_spec, FormatUtils.formatSpec(t.getSpec()));
    }
  }
}
