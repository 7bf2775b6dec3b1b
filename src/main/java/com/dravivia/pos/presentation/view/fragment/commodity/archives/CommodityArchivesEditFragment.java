/*
 * Edits one shop commodity through param, the single draft that every field dialog writes into;
 * showValues then redraws the whole form from it. Whether commodity is null decides between add
 * and update and whether delete is offered. A new barcode passes two server checks in turn:
 * queryCommodityCheckBarcode answers in queryArchivesCommodityAllCategorySuccess, which then calls
 * queryCommodityIsBlanck, and only queryCommodityIsBlankSuccess writes the barcode into param.
 * Each request shows the loading dialog, and its result handler hides it. A successful save or
 * delete goes through finishEdit, which notifies the caller and pops the page.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.archives;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.commodity.archives.ArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.archives.DeleteArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryCommodityCheckBarcodeParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.CommodityLabelManagerPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.CommodityLabelManagerPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityArchivesLabelSelectDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityBarcodeDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityCategoryDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityNumberInputDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityPriceDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySupplierDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityUnitDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.LabelCommodityDeleteDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

/**
 * 商品编辑：条码（校验是否已存在、是否在黑名单）、名称、类别、单位、进价/售价/会员价、库存与预警数量、供应商、标签、
 * 称重商品的PLU；保存时新增或更新，已有商品可删除
 */
public class CommodityArchivesEditFragment extends BaseBackFragment implements View.OnClickListener,
        CommodityArchivesPresenter.AddArchivesCommodityView,
        CommodityArchivesPresenter.UpdateArchivesCommodityView,
        CommodityArchivesPresenter.DeleteArchivesCommodityView,
        CommodityArchivesPresenter.QueryCommodityCheckBarcodeView,
        CommodityArchivesPresenter.QueryCommodityIsBlankView,
        CommodityArchivesPresenter.QueryCommodityNewestPLUView,
        CommodityLabelManagerPresenter.DeleteShopCommodityLabelView {

    // 条码已在本店存在 / 已在其他门店存在（带出商品信息）
    private static final int CODE_BARCODE_IN_SHOP = 1308;
    /**
     * Both codes are compared with the code of the barcode check response; any other code goes
     * straight on to the blacklist check.
     */
    private static final int CODE_BARCODE_ELSEWHERE = 1309;

    /**
     * Created in initView with this fragment as the view that receives every result callback
     * below.
     */
    private CommodityArchivesPresenter presenter;
    /**
     * Used only for deleting the current label.
     */
    private CommodityLabelManagerPresenter labelPresenter;

    // 编辑的商品，新增时为 null
    private CommodityArchivesModel commodity;
    /**
     * Type 1 means an ordinary product and 2 a weighed one; shop id and type are set in initData
     * before any request can use the draft.
     */
    private ArchivesCommodityParam param = new ArchivesCommodityParam();
    // 正在校验的条码
    private String checkingBarcode;

    private TextView barcodeView, categoryView, unitView, buyPriceView, sellPriceView, memberPriceView;
    private TextView stockView, warningView, supplierView, labelView, pluView;
    private EditText nameInput;
    private CheckBox weighBox;

    /**
     * Passing null opens the page for adding; passing a model opens it for editing with the delete
     * button shown.
     */
    public static CommodityArchivesEditFragment newInstance(CommodityArchivesModel commodity) {
        CommodityArchivesEditFragment fragment = new CommodityArchivesEditFragment();
        fragment.commodity = commodity;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commodity_archives_edit;
    }

    @Override
    protected void initView() {
        presenter = new CommodityArchivesPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);
        labelPresenter = new CommodityLabelManagerPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);

        barcodeView = (TextView) findViewById(R.id.tv_edit_barcode);
        nameInput = (EditText) findViewById(R.id.et_edit_name);
        categoryView = (TextView) findViewById(R.id.tv_edit_category);
        unitView = (TextView) findViewById(R.id.tv_edit_unit);
        buyPriceView = (TextView) findViewById(R.id.tv_edit_buy_price);
        sellPriceView = (TextView) findViewById(R.id.tv_edit_sell_price);
        memberPriceView = (TextView) findViewById(R.id.tv_edit_member_price);
        stockView = (TextView) findViewById(R.id.tv_edit_stock);
        warningView = (TextView) findViewById(R.id.tv_edit_warning);
        supplierView = (TextView) findViewById(R.id.tv_edit_supplier);
        labelView = (TextView) findViewById(R.id.tv_edit_label);
        pluView = (TextView) findViewById(R.id.tv_edit_plu);
        weighBox = (CheckBox) findViewById(R.id.cb_edit_weigh);

        // One listener serves all clickable fields and onClick dispatches on the view id; the name
        // input and the weigh box are handled separately.
        for (View view : new View[]{barcodeView, categoryView, unitView, buyPriceView, sellPriceView, memberPriceView,
                stockView, warningView, supplierView, labelView, findViewById(R.id.tv_edit_back),
                findViewById(R.id.tv_edit_save), findViewById(R.id.tv_edit_delete)}) {
            view.setOnClickListener(this);
        }
        // 长按标签：删除该标签
        labelView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteLabel();
                return true;
            }
        });
        // Delete only makes sense for an existing commodity, and confirmDelete reads commodity's
        // name and id.
        findViewById(R.id.tv_edit_delete).setVisibility(commodity == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setType(1);
        // The name goes into the input rather than param; save reads it back from the input.
        if (commodity != null) {
            fill(commodity);
            // The id is what makes updateArchivesCommodity target the existing record.
            param.setId(commodity.getId());
            nameInput.setText(commodity.getName());
        }
        // 勾选称重：取最新的PLU
        weighBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the box is checked, a PLU is fetched only if the draft has none, so editing
                // a weighed product keeps its existing PLU.
                param.setType(isChecked ? 2 : 1);
                if (isChecked && TextUtils.isEmpty(param.getPlu())) {
                    presenter.queryCommodityNewestPLU(SessionManager.getInstance().getShopId());
                }
            }
        });
        // setChecked inside showValues runs the listener above whenever the checked state changes,
        // so loading a weighed product without a PLU triggers the PLU query here.
        showValues();
    }

    /**
     * 把编辑的商品信息填入表单
     */
    private void fill(CommodityArchivesModel model) {
        param.setBarcode(model.getBarcode());
        param.setParentId(model.getParentId());
        param.setChildId(model.getChildId());
        param.setCategoryName(model.getCategoryName());
        param.setUnit(model.getUnit());
        param.setBuyPrice(model.getBuyPrice());
        param.setSellPrice(model.getSellPrice());
        param.setMemberPrice(model.getMemberPrice());
        param.setInventoryNum(model.getInventoryNum());
        param.setWarningNum(model.getWarningNum());
        param.setSupplierId(model.getSupplierId());
        param.setSupplierName(model.getSupplierName());
        param.setLableId(model.getLableId());
        param.setLableName(model.getLableName());
        // Any type other than 2 is treated as 1.
        param.setType(model.getType() == 2 ? 2 : 1);
        param.setPlu(model.getPlu());
    }

    /**
     * Every dialog callback only updates param and then calls this, so the form always mirrors the
     * draft; a null warning number shows as empty text instead of "null".
     */
    private void showValues() {
        barcodeView.setText(param.getBarcode());
        categoryView.setText(param.getCategoryName());
        unitView.setText(param.getUnit());
        buyPriceView.setText(String.valueOf(param.getBuyPrice()));
        sellPriceView.setText(String.valueOf(param.getSellPrice()));
        memberPriceView.setText(String.valueOf(param.getMemberPrice()));
        stockView.setText(String.valueOf(param.getInventoryNum()));
        warningView.setText(param.getWarningNum() == null ? "" : String.valueOf(param.getWarningNum()));
        supplierView.setText(param.getSupplierName());
        labelView.setText(param.getLableName());
        pluView.setText(param.getPlu());
        weighBox.setChecked(param.getType() == 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_back:
                pop();
                break;
            case R.id.tv_edit_barcode:
                new CommodityBarcodeDialog(context).setCallback(new CommodityBarcodeDialog.OnResultCallback() {
                    @Override
                    public void onResult(String result) {
                        checkBarcode(result);
                    }
                }).show();
                break;
            case R.id.tv_edit_category:
                new CommodityCategoryDialog(context).setCallback(new CommodityCategoryDialog.OnSelectedCategoryCallback() {
                    @Override
                    public void onSelectedCategoryCallbadck(CommodityCategoryModel model) {
                        // 选的是二级类别时 parentId 为其一级类别
                        param.setParentId(model.getParentId() > 0 ? model.getParentId() : model.getId());
                        // A first-level pick (parentId 0, id 3) gives parentId 3 and childId 0; a
                        // second-level pick (id 15 under parent 3) gives parentId 3 and childId
                        // 15.
                        param.setChildId(model.getParentId() > 0 ? model.getId() : 0);
                        param.setCategoryName(model.getCategoryName());
                        showValues();
                    }
                }).show();
                break;
            case R.id.tv_edit_unit:
                new CommodityUnitDialog(context).setSelectedUnit(param.getUnit()).setResultCallback(new CommodityUnitDialog.OnResultCallback() {
                    @Override
                    public void onResult(String selectedUnit) {
                        param.setUnit(selectedUnit);
                        showValues();
                    }
                }).show();
                break;
            case R.id.tv_edit_buy_price:
            case R.id.tv_edit_sell_price:
            case R.id.tv_edit_member_price:
                editPrice(v.getId());
                break;
            case R.id.tv_edit_stock:
            case R.id.tv_edit_warning:
                editNumber(v.getId() == R.id.tv_edit_stock);
                break;
            case R.id.tv_edit_supplier:
                new CommoditySupplierDialog(context).setOnResultCallback(new BaseDialog.OnResultCallback2<SupplierModel>() {
                    @Override
                    public void onResult(SupplierModel supplier) {
                        param.setSupplierId(supplier.getId());
                        param.setSupplierName(supplier.getSupplierName());
                        showValues();
                    }
                }).show();
                break;
            case R.id.tv_edit_label:
                selectLabel();
                break;
            case R.id.tv_edit_save:
                save();
                break;
            case R.id.tv_edit_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void editPrice(final int viewId) {
        // The label is used only as the dialog title; the view id alone decides which price field
        // receives the result.
        String itemName = viewId == R.id.tv_edit_buy_price ? "进价" : viewId == R.id.tv_edit_sell_price ? "售价" : "会员价";
        new CommodityPriceDialog(context, itemName).setResultCallback(new CommodityPriceDialog.OnResultCallback() {
            @Override
            public void onResult(double price) {
                if (viewId == R.id.tv_edit_buy_price) {
                    param.setBuyPrice(price);
                } else if (viewId == R.id.tv_edit_sell_price) {
                    param.setSellPrice(price);
                } else {
                    param.setMemberPrice(price);
                }
                showValues();
            }
        }).show();
    }

    private void editNumber(final boolean stock) {
        // The number dialog is told whether the product is weighed (type 2); the stock flag picks
        // both the title and the field that receives the result.
        new CommodityNumberInputDialog(context, param.getType() == 2).setTitle(stock ? "库存" : "库存预警")
                .setResultCallback(new CommodityNumberInputDialog.OnResultCallback() {
                    @Override
                    public void onResult(double number) {
                        if (stock) {
                            param.setInventoryNum(number);
                        } else {
                            param.setWarningNum(number);
                        }
                        showValues();
                    }
                }).show();
    }

    private void selectLabel() {
        CommodityLabelModel selected = null;
        // A null or non-positive id means no label, so nothing is preselected.
        if (param.getLableId() != null && param.getLableId() > 0) {
            selected = new CommodityLabelModel(param.getLableId(), param.getLableName());
        }
        new CommodityArchivesLabelSelectDialog(context, selected).setCallback(new CommodityArchivesLabelSelectDialog.OnLabelSelectedCallback() {
            @Override
            public void onLabelSelectedCallback(CommodityLabelModel model) {
                param.setLableId(model.getId());
                param.setLableName(model.getName());
                showValues();
            }

            @Override
            public void onLabelCancel() {
                // Cancelling clears the label with id 0 and an empty name, the same values
                // selectLabel and deleteLabel treat as no label.
                param.setLableId(0L);
                param.setLableName("");
                showValues();
            }
        }).show();
    }

    /**
     * 删除商品当前的标签（标签下的所有商品都不再有该标签）
     */
    private void deleteLabel() {
        final Long labelId = param.getLableId();
        // Nothing to delete when the draft has no label.
        if (labelId == null || labelId <= 0) {
            return;
        }
        new LabelCommodityDeleteDialog(context, labelId).setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                // The request is sent only after the delete dialog reports back, and the local
                // label is cleared in deleteShopCommodityLabelSuccess.
                showLoading();
                labelPresenter.deleteShopCommodityLabel(new CommodityLabelDeleteParam(labelId, SessionManager.getInstance().getShopId()));
            }
        }).show();
    }

    private void checkBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        // 编辑的商品自己的条码不用校验
        if (commodity != null && barcode.equals(commodity.getBarcode())) {
            // The commodity's own barcode skips both server checks and is applied right away.
            param.setBarcode(barcode);
            showValues();
            return;
        }
        // Kept because the check results do not carry the barcode back; param receives it only
        // after the blacklist check passes, so a rejected barcode leaves the previous one in
        // place.
        checkingBarcode = barcode;
        showLoading();
        presenter.queryCommodityCheckBarcode(new QueryCommodityCheckBarcodeParam(barcode, SessionManager.getInstance().getShopId()));
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        // Name and barcode are required, and each failure shows a toast and sends no request; the
        // trimmed name enters param only here.
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow(getString(R.string.commodity_edit_name_empty));
            return;
        }
        if (TextUtils.isEmpty(param.getBarcode())) {
            ToastCommom.ToastShow(getString(R.string.commodity_edit_barcode_empty));
            return;
        }
        param.setName(name);
        showLoading();
        // The request is chosen by whether an existing commodity was given to newInstance, not by
        // param's id.
        if (commodity == null) {
            presenter.addArchivesCommodity(param);
        } else {
            presenter.updateArchivesCommodity(param);
        }
    }

    private void confirmDelete() {
        // Reachable only from the delete button, which initView hides when commodity is null.
        new CommonConfirmDialog.Builder()
                .setTitle("提示")
                .setContent("是否删除商品“" + commodity.getName() + "”？")
                .setCancelText("否")
                .setConfirmText("是")
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        showLoading();
                        presenter.deleteArchivesCommodity(new DeleteArchivesCommodityParam(commodity.getId(), SessionManager.getInstance().getShopId()));
                    }
                }).build(context).show();
    }

    /**
     * 保存或删除成功：通知列表刷新并返回
     */
    private void finishEdit() {
        // callback receives null, meaning only that the list should refresh; the page is popped
        // after it runs.
        hideLoading();
        if (callback != null) {
            callback.callback(null);
        }
        pop();
    }

    @Override
    public void addArchivesCommoditySuccess(BaseModel data) {
        finishEdit();
    }

    @Override
    public void addArchivesCommodityFail(int code, String message) {
        // Every failure handler below hides the loading dialog and shows the server message,
        // leaving the draft unchanged so the user can retry.
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void updateArchivesCommoditySuccess(BaseModel data) {
        finishEdit();
    }

    @Override
    public void updateArchivesCommodityFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void deleteArchivesCommoditySuccess(BaseModel data) {
        finishEdit();
    }

    @Override
    public void deleteArchivesCommodityFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    /**
     * 条码校验结果（接口沿用类别查询的方法名）
     */
    @Override
    public void queryArchivesCommodityAllCategorySuccess(BaseModel<CommodityArchivesModel> data) {
        // 1308 rejects the barcode because this shop already has it; the chain stops and the
        // barcode is not applied.
        if (data.getCode() == CODE_BARCODE_IN_SHOP) {
            hideLoading();
            ToastCommom.ToastShow(data.getMessage());
            return;
        }
        // 其他门店已有该条码：带出名称、单位与价格（类别、供应商、标签属于那家门店，不带出）
        if (data.getCode() == CODE_BARCODE_ELSEWHERE && data.getData() != null) {
            CommodityArchivesModel other = data.getData();
            // The name is filled only if the user has not typed one, while unit and prices are
            // always overwritten by the other shop's values.
            if (TextUtils.isEmpty(nameInput.getText())) {
                nameInput.setText(other.getName());
            }
            param.setUnit(other.getUnit());
            param.setBuyPrice(other.getBuyPrice());
            param.setSellPrice(other.getSellPrice());
        }
        // Runs for every code except 1308, including 1309; the loading dialog stays up until the
        // blacklist answer arrives.
        presenter.queryCommodityIsBlanck(new QueryCommodityCheckBarcodeParam(checkingBarcode, SessionManager.getInstance().getShopId()));
    }

    @Override
    public void queryArchivesCommodityAllCategoryFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void queryCommodityIsBlankSuccess(Boolean data) {
        hideLoading();
        // Boolean.TRUE.equals treats a null answer as not blacklisted, so null lets the barcode
        // through.
        if (Boolean.TRUE.equals(data)) {
            ToastCommom.ToastShow(getString(R.string.commodity_edit_barcode_blacklist));
            return;
        }
        param.setBarcode(checkingBarcode);
        showValues();
    }

    @Override
    public void queryCommodityIsBlankFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void queryCommodityNewestPLUSuccess(String data) {
        // The PLU query shows no loading dialog, so neither handler has one to hide.
        param.setPlu(data);
        showValues();
    }

    @Override
    public void queryCommodityNewestPLUFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    @Override
    public void deleteShopCommodityLabelSuccess(BaseModel data) {
        hideLoading();
        // The label no longer exists on the server, so the draft drops it with the same no-label
        // values used elsewhere.
        param.setLableId(0L);
        param.setLableName("");
        showValues();
    }

    @Override
    public void deleteShopCommodityLabelFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
