/*
 * Adds a commodity from a scanned barcode, or edits an existing one, through a form with name,
 * prices, stock and category. Validation copies the trimmed field texts into fields, and
 * buildParam turns those into a request for the presenter. The presenter reports back through the
 * Success and Fail callbacks, and both of them hide the loading indicator. Category selection
 * opens a nested category dialog whose result sets categoryId and the label. Passing a commodity
 * to setCommodity switches the request from creating an item to updating that item.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.param.cashier.AddCommodityByScanBarCodeParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.CommonUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class CashierCommodityDialog extends BaseDialog implements View.OnClickListener, CashierDeskPreseter.AddCommodityByScanBarCodeView
{

	private EditText nameEditText;
	private EditText salePriceEditText;
	private EditText buyingPriceEditText;
	private EditText stockEditText;
	private TextView cancelButton;
	private TextView addButton;
	private TextView barcodeText;
	private TextView categoryText;

	private CashierDeskPreseter presenter;

	/**
	 * Scanned code from setBarcode. buildParam uses it only when no existing commodity is being
	 * edited.
	 */
	private String barcode; //条形码

	/**
	 * The name and the three texts below are filled by validateInput and read by buildParam, so
	 * they hold current values only after validation passes.
	 */
	private String name; //商品名称
	private String salePriceText;
	private String buyingPriceText;
	private String stockText;

	/**
	 * Stays null until a category is picked. Validation refuses to submit while it is null.
	 */
	private Long categoryId;

	/**
	 * Null means a new item is created. When non-null, its id, barcode, picture, spec and unit are
	 * carried into the update request.
	 */
	private CommodityDto commodity;
	/**
	 * When false, the name field is disabled, and buildParam sends the commodity's original name
	 * instead of the text in the field.
	 */
	private boolean nameEditable = true;

	public CashierCommodityDialog(Context context, boolean nameEditable)
	{
		super(context);
		this.nameEditable = nameEditable;
	}

	@Override
	protected void initViews()
	{
		bindCloseButton(R.id.rl_dialog_close);

		findViews();
		bindListeners();

		initPresenter();
	}

	private void findViews()
	{
		barcodeText = findViewById(R.id.tv_barcode);
		nameEditText = findViewById(R.id.et_commdotiy_name);
		categoryText = findViewById(R.id.tv_commdotiy_category);
		salePriceEditText = findViewById(R.id.et_commodity_sale_price);
		buyingPriceEditText = findViewById(R.id.et_commodity_buying_price);
		stockEditText = findViewById(R.id.et_commodity_stock_number);
		addButton = findViewById(R.id.tv_add_btn);
		cancelButton = findViewById(R.id.tv_cancel_btn);

		nameEditText.setEnabled(nameEditable);
		// The keyboard is opened after a delay through the main-thread handler, aimed at the name
		// field.
		CommonUtil.showKeyboardDelayed(nameEditText, MainThreadHelper.getHandler());
	}

	@Override
	public void dismiss()
	{
		// The soft keyboard is hidden before closing. EditText is a TextView subclass, so the
		// first check already covers both cases.
		View currentFocus = getCurrentFocus();
		if (currentFocus instanceof TextView || currentFocus instanceof EditText)
		{
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		super.dismiss();
	}

	private void bindListeners()
	{
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		categoryText.setOnClickListener(this);
	}

	private void initPresenter()
	{
		CashierDeskRepository repository = RepositoryManagerImpl.getInstance()
				.getCashierDeskRepository();

		// This dialog is passed in as the view, so request results come back to
		// addCommodityByScanBarCodeSuccess or addCommodityByScanBarCodeFail.
		presenter = new CashierDeskPresenter(repository, this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_add_btn:
				if(validateInput()){
					submit();
				}
				break;

			case R.id.tv_cancel_btn:
				dismiss();
				break;

			case R.id.tv_commdotiy_category:
				openCategoryDialog();
				break;

			default:
				break;
		}
	}

	private void openCategoryDialog(){
		CommodityCategoryDialog categoryDialog = new CommodityCategoryDialog(context);
		// The cast fixes which callback interface the lambda implements.
		categoryDialog.setOnResultCallback((BaseDialog.OnResultCallback2) (obj) -> onCategorySelected(obj));
		// When reopened, the picker starts with the category chosen last time.
		if(categoryId != null){
			categoryDialog.setCategoryId(categoryId);
		}
		categoryDialog.show();
	}

	private void onCategorySelected(Object obj){
		// A null or non-category result is ignored, and the previous selection stays.
		if(obj == null || !(obj instanceof CommodityCategoryModel)){
			return;
		}

		CommodityCategoryModel categoryModel = (CommodityCategoryModel)obj;
		if(categoryModel != null){
			categoryId = categoryModel.getId();
			categoryText.setText(categoryModel.getCategoryName());
		}
	}

	/**
	 * Writes to barcodeText directly, so it must be called after initViews has bound the views.
	 */
	public void setBarcode(String barcode){
		this.barcode = barcode;
		barcodeText.setText(barcode);
	}

	public void setCommodity(CommodityDto commodity){
		this.commodity = commodity;

		// Requires the views to be bound and commodity to be non-null. Prices and stock are
		// formatted for display before being placed in the fields.
		nameEditText.setText(FormatUtils.formatName(commodity.getName()));
		salePriceEditText.setText(FormatUtils.formatPrice(commodity.getSellPrice()));
		buyingPriceEditText.setText(FormatUtils.formatPrice(commodity.getBuyPrice()));
		stockEditText.setText(FormatUtils.formatQuantity(commodity.getInventoryNum()));
	}

	/**
	 * Name, sale price, buying price and category are required, checked in that order, and each
	 * failure shows its own toast. Stock is read but not checked, so an empty stock field still
	 * passes.
	 */
	private boolean validateInput(){
		name = nameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(name)){
				ToastCommom.ToastShow(context, appResources.getString(R.string.cashier_text_commodity_name_not_null));
				return false;
			}

		salePriceText = salePriceEditText.getText().toString().trim();
		if(TextUtils.isEmpty(salePriceText))
		{
			ToastCommom.ToastShow(context, appResources.getString(R.string.cashier_text_commodity_sale_price_not_null));
			return false;
		}

		buyingPriceText = buyingPriceEditText.getText().toString().trim();
		if(TextUtils.isEmpty(buyingPriceText))
		{
			ToastCommom.ToastShow(context, appResources.getString(R.string.cashier_text_commodity_buying_price_not_null));
			return false;
		}

		stockText = stockEditText.getText().toString().trim();

		if(categoryId == null){
			ToastCommom.ToastShow(context, "分类不能为空");
			return false;
		}
		return true;
	}

	private void submit()
	{
		// Loading stays visible until the presenter calls either the success or the failure
		// callback.
		showLoading();
		AddCommodityByScanBarCodeParam param = buildParam(barcode, commodity);
		presenter.addCommodityByScanBarCode(param);
	}

	@Override
	public void addCommodityByScanBarCodeSuccess(BaseModel data)
	{
		hideLoading();
		// The dialog closes before the saved model is passed to resultCallback.
		dismiss();

		if(resultCallback != null){
			resultCallback.onResult(data);
		}
	}

	@Override
	public void addCommodityByScanBarCodeFail(int code, String message)
	{
		hideLoading();
		// On failure the dialog stays open with its inputs, so the user can correct them and
		// submit again.
		ToastCommom.ToastShow(context, message);
	}

	private AddCommodityByScanBarCodeParam buildParam(String barcode, CommodityDto commodity){
		AddCommodityByScanBarCodeParam param = new AddCommodityByScanBarCodeParam();
		// New item: the scanned barcode and the typed name are used. Edit: the id and barcode come
		// from the commodity, and the name depends on nameEditable. In both cases the prices and
		// stock are parsed from the validated texts.
		if(commodity == null){
			param.setShopId(SessionManager.getInstance().getShopId());
			param.setUserId(SessionManager.getInstance().getUserId());
			param.setUserName(SessionManager.getInstance().getUserName());

			param.setBarcode(barcode);
			param.setName(name);
			param.setType(1);
			param.setParentId(categoryId);
			param.setSellPrice(SafeUtil.toDouble(salePriceText));
			param.setBuyPrice(SafeUtil.toDouble(buyingPriceText));
			param.setInventoryNum(SafeUtil.toDouble(stockText));
		}else{
			param.setId(commodity.getId());
			param.setShopId(SessionManager.getInstance().getShopId());
			param.setUserId(SessionManager.getInstance().getUserId());
			param.setUserName(SessionManager.getInstance().getUserName());

			param.setBarcode(commodity.getBarcode());
			param.setName(nameEditable ? name : commodity.getName());
			param.setType(1);
			param.setParentId(categoryId);
			param.setSellPrice(SafeUtil.toDouble(salePriceText));
			param.setBuyPrice(SafeUtil.toDouble(buyingPriceText));
			param.setInventoryNum(SafeUtil.toDouble(stockText));

			param.setResUrl(commodity.getResUrl());
			param.setSpec(commodity.getSpec());
			param.setUnit(commodity.getUnit());
		}

		//默认值
		param.setStatus(1);
		// The online price copies the already parsed sell price. For example, a sale price field
		// of "12.5" gives 12.5 for both values.
		param.setOnlinePrice(param.getSellPrice());
		param.setFrom(1);
		param.setDiscountType(1);

		return param;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_add_commodity;
	}

}
