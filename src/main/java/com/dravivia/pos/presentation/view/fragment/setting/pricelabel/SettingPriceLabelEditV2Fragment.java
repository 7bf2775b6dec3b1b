/*
 * Edits one price-label template. The fragment either loads an existing CustPriceLabelModel passed
 * to newInstance or, when none is given, creates a blank one, and most controls write straight
 * into that single priceLabel object. initData builds the option lists, binds views, prepares the
 * CustomLabelView and then wires the panels and font buttons, in that order, because
 * setupSelectors indexes the lists and uses the bound views and the label view. Two item panels
 * add and remove sub-items on the label view, and the custom-text panel can also rename them,
 * while dialogs set size, name, direction, DPI, paper type and unit. Save, delete and print test
 * pass the model on by posting a SettlePriceLabelMainEvent with codes 1, 2 and 6.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.domain.model.model.setting.LabelItemModel;
import com.dravivia.pos.domain.model.model.setting.LabelPrintDirectionModel;
import com.dravivia.pos.domain.model.model.setting.LabelPrintDpiModel;
import com.dravivia.pos.domain.model.model.setting.LabelPrintPaperTypeModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettlePriceLabelMainEvent;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.dialog.setting.LabelPrintDirectionDialog;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PriceLabelSizeDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SingleSelectorGroup;
import com.dravivia.printer.universal.label.LabelBitmapUtil;
import com.dravivia.printer.universal.view.CustomLabelView;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.LabelSubView;
import com.dravivia.printer.universal.view.SubLabelItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Package: com.dravivia.pos.presentation.view.fragment.setting.pricelabel
 * @Description: 标签打印-标签编辑V2
 */
public class SettingPriceLabelEditV2Fragment extends BaseBackFragment implements View.OnClickListener {

    private TextView titleText;

    private View selectLayout;      // 选中

    private View printAttrTitleLayout;

    private TextView sizeText;
    private TextView nameText;
    private TextView directionText;
    private TextView dpiText;
    private TextView paperTypeText;

    private TextView unitText;

    private TextView intervalNameText;
    private TextView intervalText;

    /**
     * Canvas that holds the label's sub-items. Save and print test read their items from this
     * view, not from priceLabel's stored label data.
     */
    private CustomLabelView labelView;

    private SingleSelectorGroup fontSizeGroup;

    /**
     * Attribute panel: selecting an item with status 1 adds a SubLabelItem carrying only the item
     * id.
     */
    private LabelItemPanel attrSelector;
    /**
     * Custom-text panel: its items carry an id and a name, and editing one renames the matching
     * sub-view.
     */
    private CustomLabelPanel textSelector;

    /**
     * The one model that the controls change. It is null until setupSelectors runs when the
     * fragment was opened for a new template.
     */
    private CustPriceLabelModel priceLabel;


    /**
     * Options for the direction dialog. Id 0 shows 0 and maps to 0 degrees, and id 1 shows 180 and
     * maps to 180. Select flags set on these instance lists stay for the fragment's lifetime.
     */
    private List<LabelPrintDirectionModel> directions = Arrays.asList(
            new LabelPrintDirectionModel(0, String.valueOf(0)),
            new LabelPrintDirectionModel(1, String.valueOf(180))
    );

    /**
     * DPI options: id 0 stands for 200 and id 1 for 300. setupSelectors and the DPI dialog
     * translate between these ids and the stored values.
     */
    private List<LabelPrintDpiModel> dpis = Arrays.asList(
            new LabelPrintDpiModel(0, String.valueOf(200)),
            new LabelPrintDpiModel(1, String.valueOf(300))
    );

    /**
     * Filled in initData from string resources. Id 0 is gap paper and id 1 is black-block paper,
     * matching the values of priceLabel.getPaperType().
     */
    private List<LabelPrintPaperTypeModel> paperTypes;

    /**
     * Names from the text_unit array. Each name's array position is also its model id in
     * printUnits and the value stored by priceLabel.setUnit, so the array and the list stay
     * index-aligned.
     */
    private String[] unitNames;
    ArrayList<LabelPrintPaperTypeModel> printUnits = new ArrayList<>();

    /**
     * Passing null opens the editor for a new template; setupSelectors then creates and fills a
     * fresh model.
     */
    public static SettingPriceLabelEditV2Fragment newInstance(CustPriceLabelModel priceLabel) {
        SettingPriceLabelEditV2Fragment priceLabelEditV2Fragment = new SettingPriceLabelEditV2Fragment();
        priceLabelEditV2Fragment.setPriceLabel(priceLabel);
        return priceLabelEditV2Fragment;
    }

    private void setPriceLabel(CustPriceLabelModel priceLabel) {
        this.priceLabel = priceLabel;
    }


    /**
     * 标签缓存目录
     */
    private static final String labelCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weitoo/label_cache/";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_price_label_edit_v2;
    }

    @Override
    protected void initData() {
        paperTypes = Arrays.asList(
                new LabelPrintPaperTypeModel(0, resources.getString(R.string.cashier_setting_price_label_paper_type_gap)),
                new LabelPrintPaperTypeModel(1, resources.getString(R.string.cashier_setting_price_label_paper_type_black_block))
        );
        unitNames = context.getResources().getStringArray(R.array.text_unit);
        for (int i = 0; i < unitNames.length; i++) {
            String name = unitNames[i];
            printUnits.add(new LabelPrintPaperTypeModel(i,name));
        }
        // Views must be bound and the label view prepared before setupSelectors writes texts and
        // label data into them.
        bindViews();

        setupLabelView();
        setClickListeners();
        setupSelectors();
    }

    private void bindViews() {
        // Caches the controls that setupSelectors and the click handlers write to.
        titleText = (TextView) findView(R.id.tv_title);
        selectLayout = findView(R.id.ll_select);
        printAttrTitleLayout = findView(R.id.ll_print_attr_title);
        sizeText = (TextView) findView(R.id.tv_label_size);
        nameText = (TextView) findView(R.id.tv_label_name);
        directionText = (TextView) findView(R.id.tv_label_print_direction);
        dpiText = (TextView) findView(R.id.tv_label_printer_dpi);
        paperTypeText = (TextView) findView(R.id.tv_label_printer_paper_type);
        intervalNameText = (TextView) findView(R.id.tvIntervalName);
        intervalText = (TextView) findView(R.id.tv_label_interval);
        unitText = (TextView) findView(R.id.tv_unit);
    }

    /**
     * Every id registered here is dispatched by onClick below, so an id added here needs a
     * matching case there.
     */
    private void setClickListeners() {
        findView(R.id.rl_back_btn).setOnClickListener(this);
        findView(R.id.tv_delete_label).setOnClickListener(this);
        findView(R.id.tv_edit_text_btn).setOnClickListener(this);
        findView(R.id.bt_printer_test).setOnClickListener(this);
        findView(R.id.bt_save).setOnClickListener(this);
        findView(R.id.rl_set_lable_size).setOnClickListener(this);
        findView(R.id.rl_set_lable_name).setOnClickListener(this);
        findView(R.id.rl_set_lable_direction).setOnClickListener(this);
        findView(R.id.rl_set_printer_dpi).setOnClickListener(this);
        findView(R.id.rl_set_printer_paper_type).setOnClickListener(this);
        findView(R.id.ll_print_attr_title).setOnClickListener(this);
        findView(R.id.ll_select).setOnClickListener(this);
        findView(R.id.iv_count_reduce).setOnClickListener(this);
        findView(R.id.iv_count_add).setOnClickListener(this);
        findView(R.id.rl_set_print_unit).setOnClickListener(this);
    }

    private void setupLabelView() {
        labelView = (CustomLabelView) findView(R.id.ctLabelView);
        // Puts the view into editing mode before any label data is loaded.
        labelView.editLable();
        // The text size is the sp_20 dimension in pixels divided by the screen density, giving a
        // density-independent number. For example, 40 px at density 2 passes 20.
        labelView.setSubViewTextSize((int) (resources.getDimension(R.dimen.sp_20)
                / ScreenUtils.getScreenDensity()));
        // The listener uses textSelector, attrSelector and fontSizeGroup, which setupSelectors
        // creates after this method. It must not fire before setupSelectors has run.
        labelView.setOnItemSelectListener(new CustomLabelView.OnItemSelectListener() {
            @Override
            public void onItemSelect(LabelSubView labelSubView) {
                // Custom text items are highlighted in the text panel by their type id, and other
                // items in the attribute panel by attribute value. An item without an attribute
                // highlights nothing.
                if (CustomLabelView.isCustomLabel(labelSubView)) {
                    textSelector.selectItem(labelSubView.getCustomTextTypeId());
                } else {
                    LabelAttr attr = labelSubView.getmLabelAttr();
                    if (attr != null) {
                        attrSelector.selectItem(attr.getValue());
                    }
                }
                // Font sizes 1 to 3 map to button indices 0 to 2, so a sub-view with font size 2
                // lights the second button.
                fontSizeGroup.clearSelection();
                fontSizeGroup.select(labelSubView.getmFontSize()-1);
            }

            @Override
            public void onCleanSelected() {
                attrSelector.clearSelection();
                textSelector.clearSelection();
                fontSizeGroup.clearSelection();
            }
        });

        ViewGroup mainScrolliew = (ViewGroup) findView(R.id.mainScrolliew);
        labelView.setParentScrollView(mainScrolliew);
    }

    /**
     * Fills the controls from the existing model, or creates a new model with defaults, then
     * builds the two item panels and the font-size group.
     */
    private void setupSelectors() {
        if (null != priceLabel) {
            // An existing template gets the edit title, and its stored items are drawn on the
            // label view.
            titleText.setText(resources.getString(R.string.setting_label_common_text_08));
            labelView.setLabelData(priceLabel.getLabelData());

            selectLayout.setSelected(priceLabel.isSelected());
            printAttrTitleLayout.setSelected(priceLabel.isPrintAttrTitle());
            nameText.setText(priceLabel.getName());

            // Only 0 and 180 preselect a direction option. Any other stored value is still shown
            // as text but leaves both options unselected.
            int direction = priceLabel.getDirection();
            switch (direction) {
                case 0:
                    directions.get(0).setSelect(true);
                    break;
                case 180:
                    directions.get(1).setSelect(true);
                    break;
            }
            directionText.setText(direction + LabelPrintDirectionDialog.degreeSymbol);

            int printerDpi = priceLabel.getPrinterDpi();
            // A stored DPI of 0 is shown as 200 and preselects the first option. The model itself
            // keeps 0 until the DPI dialog writes a value.
            printerDpi = (printerDpi == 0)? 200 : printerDpi;
            switch (printerDpi) {
                case 200:
                    dpis.get(0).setSelect(true);
                    break;
                case 300:
                    dpis.get(1).setSelect(true);
                    break;
            }
            dpiText.setText(printerDpi + "DPI");
            int paperType = priceLabel.getPaperType();
            // Paper type also sets the caption of the interval field: gap paper gets the gap
            // caption and black-block paper the block-height caption. Any other value leaves both
            // texts unchanged.
            switch (paperType){
                case 0:
                    paperTypes.get(0).setSelect(true);
                    paperTypeText.setText(paperTypes.get(0).getShowName());
                    intervalNameText.setText(R.string.setting_label_common_text_07);
                    break;
                case 1:
                    paperTypes.get(1).setSelect(true);
                    paperTypeText.setText(paperTypes.get(1).getShowName());
                    intervalNameText.setText(R.string.cashier_setting_price_label_paper_black_block_height);
                    break;
            }
            intervalText.setText(String.valueOf(priceLabel.getLabelInterval()));
            // Resizes the label view from the stored width and height. A zero side only updates
            // the size text.
            applyLabelSize();
            //打印单位
            unitText.setText(unitNames[priceLabel.getUnit()]);
            // getUnit indexes both unitNames and printUnits, so it must lie within the text_unit
            // array or the lookups throw.
            printUnits.get(priceLabel.getUnit()).setSelect(true);
        } else {
            titleText.setText(resources.getString(R.string.setting_label_printer_new_template_title));
            // New template: the current time in milliseconds becomes its id, and the name starts
            // empty, so save is refused until a name is set. No size is set here, so save and
            // print test ask for one first.
            priceLabel = new CustPriceLabelModel();
            priceLabel.setId(System.currentTimeMillis());
            priceLabel.setSelected(false);
            priceLabel.setName("");
            priceLabel.setLabelData(new ArrayList<SubLabelItem>());
            directions.get(0).setSelect(true);
            dpis.get(0).setSelect(true);
            paperTypes.get(0).setSelect(true);
            intervalText.setText(String.valueOf(0));
            // The model stores 200 while the first DPI option is preselected, so view and model
            // agree.
            priceLabel.setPrinterDpi(200);

            // With no size yet, the barcode limit is a quarter of dp_750, the same rule
            // applyLabelSize uses for the displayed width.
            int maxTeWidth = (int) MoneyCalculator.simpleDivide(resources
                    .getDimension(R.dimen.dp_750), 4.0);
            setBarcodeMaxWidth(maxTeWidth);
            //打印单位
            unitText.setText(unitNames[0]);
            printUnits.get(0).setSelect(true);
        }
        attrSelector = new LabelItemPanel(context, getContentView()) {
            @Override
            protected void onItemSelected(int position, LabelItemModel item) {
                super.onItemSelected(position, item);
                // Other statuses add nothing to the label view.
                if (item.getStatus() == 1) {
                    addSubLabelItem(new SubLabelItem(item.getId()));
                }
            }

            @Override
            protected void onItemDeleted(int position, LabelItemModel item) {
                super.onItemDeleted(position, item);
                if (labelView.removeViewByAttrValue(item.getId())) {
                    removeItem(item);
                    fontSizeGroup.clearSelection();
                }
            }
        };
        if (null != priceLabel) {
            // priceLabel is non-null in both branches by now. Its label data marks the attribute
            // items already on the label, and that data is empty for a new template.
            attrSelector.setSelectedItems(priceLabel.getLabelData());
        }
        textSelector = new CustomLabelPanel(context, getContentView()) {
            @Override
            protected void onItemSelected(int position, LabelItemModel item) {
                super.onItemSelected(position, item);
                if (item.getStatus() == 1) {
                    // Passing the name makes the new sub-view show the custom text.
                    addSubLabelItem(new SubLabelItem(item.getId(),item.getName()));
                }
            }

            @Override
            protected void onItemDeleted(int position, LabelItemModel item) {
                super.onItemDeleted(position, item);
                if (labelView.removeViewByAttrValue(item.getId())) {
                    removeItem(item);
                    fontSizeGroup.clearSelection();
                }
            }

            @Override
            protected void onItemEdited(int position, LabelItemModel item) {
                super.onItemEdited(position, item);
                updateSubLabelItem(item.getId(), item.getName());
            }
        };

        if (null != priceLabel) {
            // Loads the stored custom-text items into the panel from the same label data the
            // attribute panel used.
            textSelector.setItems(priceLabel.getLabelData());
        }
        // Buttons are registered in the order of sizes 1, 2 and 3. Their positions therefore match
        // getmFontSize()-1 in the item-select listener and select(0) in addSubLabelItem.
        fontSizeGroup = new SingleSelectorGroup();
        fontSizeGroup.setViews(findView(R.id.tv_font_01_btn), findView(R.id.tv_font_02_btn), findView(R.id.tv_font_03_btn));
        fontSizeGroup.clearSelection();
        fontSizeGroup.setOnClickCallback(new SingleSelectorGroup.OnClickCallback() {
            @Override
            public void onClick(View v) {
                // A button click sets the font size of whichever sub-view is currently selected on
                // the label view.
                switch (v.getId()) {
                    case R.id.tv_font_01_btn:
                        labelView.setCurSelectViewTextFontSize(1);
                        break;
                    case R.id.tv_font_02_btn:
                        labelView.setCurSelectViewTextFontSize(2);
                        break;
                    case R.id.tv_font_03_btn:
                        labelView.setCurSelectViewTextFontSize(3);
                        break;
                }
            }
        });
    }

    /**
     * Shows the size text and, when both sides are positive, scales the label view so its longer
     * side is dp_750 pixels and the shorter side keeps the aspect ratio. Width over height is
     * computed by MoneyCalculator.divide with 2 as its last argument. For 40 x 30 the ratio is
     * about 1.33, so the width takes dp_750 and the height is dp_750 / 1.33, about three quarters
     * of it. For 30 x 40 the ratio is 0.75, so the height takes dp_750 and the width is dp_750 *
     * 0.75.
     */
    private void applyLabelSize() {
        String sizeStr = priceLabel.getLabelWidth() + "mm*" + priceLabel.getLabelHeight() + "mm";
        sizeText.setText(sizeStr);

        int width = priceLabel.getLabelWidth();
        int height = priceLabel.getLabelHeight();

        if (width > 0 && height > 0) {
            double ratio = MoneyCalculator.divide(width, height, 2);

            int w = 0;
            int h = 0;
            if (width >= height) {
                w = (int) resources.getDimension(R.dimen.dp_750);
                h = (int) MoneyCalculator.divide(w, ratio, 2);
            } else {
                h = (int) resources.getDimension(R.dimen.dp_750);
                w = (int) MoneyCalculator.multiply(h, ratio, 2);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.gravity = Gravity.CENTER;
            labelView.setLayoutParams(params);

            // Barcodes are limited to a quarter of the displayed width, whichever side was fixed
            // at dp_750.
            int maxTeWidth = (int) MoneyCalculator.simpleDivide(w, 4.0);
            setBarcodeMaxWidth(maxTeWidth);
        }
    }

    /**
     * labelView is null until setupLabelView has run, and the call does nothing then.
     */
    private void setBarcodeMaxWidth(int maxTeWidth) {
        if (labelView != null) {
            labelView.setBarcodeMaxWidth(maxTeWidth);
        }
    }

    /**
     * Dispatches the controls registered in setClickListeners. Most branches change the shared
     * priceLabel or pass it on by event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                pop();
                break;
            case R.id.tv_delete_label:
                // Deleting needs the template-edit permission. Without it a tip is shown and the
                // fragment stays open. Otherwise the event carries code 2 and the model, and the
                // fragment closes.
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                EventBus.getDefault().post(new SettlePriceLabelMainEvent(2, priceLabel));
                pop();
                break;
            // Toggles the selected flag in the model and the view together so the two stay in
            // step; the attribute-title case below works the same way.
            case R.id.ll_select:
                //点击单选
                if (priceLabel.isSelected()) {
                    selectLayout.setSelected(false);
                    priceLabel.setSelected(false);
                } else {
                    selectLayout.setSelected(true);
                    priceLabel.setSelected(true);
                }
                break;
            case R.id.ll_print_attr_title:
                //点击打印商品属性名称
                if (priceLabel.isPrintAttrTitle()) {
                    printAttrTitleLayout.setSelected(false);
                    priceLabel.setPrintAttrTitle(false);
                } else {
                    printAttrTitleLayout.setSelected(true);
                    priceLabel.setPrintAttrTitle(true);
                }
                break;
            case R.id.bt_printer_test:
                //点击打印测试
                printLabelTest();
                break;
            // Save runs its checks in order: permission, a non-empty name, label content accepted
            // by saveLabel, then a non-zero width and height. The first check that fails shows a
            // toast and keeps the fragment open.
            case R.id.bt_save:
                //点击保存
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                if (TextUtils.isEmpty(priceLabel.getName())) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_name_not_be_null));
                    return;
                }
                if (labelView.saveLabel()) {
                    if (priceLabel.getLabelWidth() != 0 && priceLabel.getLabelHeight() != 0) {
                        List<SubLabelItem> labelData = labelView.getLabelData();
                        Logger.d("标签编辑数据 = " + labelData.toString());
                        Logger.d("标签编辑数据 labelData.size = " + labelData.size());
                        // The label view's items replace the model's label data only after every
                        // check has passed.
                        priceLabel.setLabelData(labelData);

                        //保存标签图片
                        Bitmap bitmap = LabelBitmapUtil.viewToBitmap(labelView);
                        // The bitmap is taken from the label view as displayed and written under
                        // labelCacheDir. The returned path becomes the model's image url.
                        String savaBitmapPath = LabelBitmapUtil.saveBitmap(bitmap, labelCacheDir);
                        Logger.d("savaBitmapPath = " + savaBitmapPath);
                        priceLabel.setLabelImageUrl(savaBitmapPath);

                        priceLabel.setUpdateTime(System.currentTimeMillis());
                        // The bitmap is recycled only after saveBitmap has written it, and it must
                        // not be used after this line.
                        bitmap.recycle();
                        // Code 1 passes the finished model on, and popping afterwards closes the
                        // editor.
                        EventBus.getDefault().post(new SettlePriceLabelMainEvent(1, priceLabel));
                        pop();
                    } else {
                        ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_need_set_label_size));
                    }
                } else {
                    // When saveLabel fails, editLable is called again so the canvas is back in
                    // editing mode before the toast.
                    labelView.editLable();
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_content_not_be_null));
                }
                break;
            case R.id.rl_set_lable_size:
                //点击设置标签尺寸
                PriceLabelSizeDialog sizeDialog = new PriceLabelSizeDialog(context);
                sizeDialog.setLabel(priceLabel);
                sizeDialog.show();
                // applyLabelSize rereads width and height from this fragment's priceLabel, not
                // from the result object. The new size therefore appears only if the dialog
                // changed that same model, and null or other results change nothing.
                sizeDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && result instanceof CustPriceLabelModel) {
                            applyLabelSize();
                        }
                    }
                });
                break;
            case R.id.rl_set_lable_name:
                //点击设置标签名称
                final TicketAdTextDialog adTextDialog = new TicketAdTextDialog(getContext(), 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String content) {
                        // An empty entry is refused with a toast and keeps the old name. Otherwise
                        // the model and the name text are updated together.
                        if (TextUtil.isEmpty(content)) {
                            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_name_not_be_null));
                            return;
                        }
                        priceLabel.setName(content);
                        nameText.setText(priceLabel.getName());
                    }
                });
                adTextDialog.setInitialText(priceLabel.getName()).show();
                break;
            case R.id.rl_set_lable_direction:
                //点击打印方向
                new CommonSingleSelectionDialog(context) {

                    @Override
                    protected void onViewsReady() {
                        setData(directions);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.setting_label_common_text_16);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject baseSelectObject) {
                        if (null == baseSelectObject) {
                            return;
                        }
                        if (baseSelectObject instanceof LabelPrintDirectionModel) {
                            LabelPrintDirectionModel direction = (LabelPrintDirectionModel) baseSelectObject;
                            directionText.setText(direction.getShowName());
                            // Option ids translate back to degrees: 0 maps to 0 and 1 maps to 180.
                            if (direction.getId() == 0) {
                                priceLabel.setDirection(0);
                            } else if (direction.getId() == 1) {
                                priceLabel.setDirection(180);
                            }
                        }
                    }
                }.show();
                break;
            case R.id.rl_set_printer_dpi:
                //点击打印机精度
                new CommonSingleSelectionDialog(context) {

                    @Override
                    protected void onViewsReady() {
                        setData(dpis);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.setting_label_common_text_17);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject baseSelectObject) {
                        if (null == baseSelectObject) {
                            return;
                        }
                        if (baseSelectObject instanceof LabelPrintDpiModel) {
                            LabelPrintDpiModel dpi = (LabelPrintDpiModel) baseSelectObject;
                            dpiText.setText(dpi.getShowName());
                            // DPI ids map to 200 and 300, the same mapping setupSelectors uses
                            // when it reads the model.
                            if (dpi.getId() == 0) {
                                priceLabel.setPrinterDpi(200);
                            } else if (dpi.getId() == 1) {
                                priceLabel.setPrinterDpi(300);
                            }
                        }
                    }
                }.show();
                break;
            case R.id.rl_set_printer_paper_type:
                //点击纸张类型
                new CommonSingleSelectionDialog(context){
                    @Override
                    protected void onViewsReady() {
                        setData(paperTypes);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.cashier_setting_price_label_paper_type);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject baseSelectObject) {
                        if (null == baseSelectObject) {
                            return;
                        }
                        if (baseSelectObject instanceof LabelPrintPaperTypeModel) {
                            LabelPrintPaperTypeModel paperType = (LabelPrintPaperTypeModel) baseSelectObject;
                            paperTypeText.setText(paperType.getShowName());
                            // Switching paper type also swaps the interval caption, as in
                            // setupSelectors. The interval value itself is kept.
                            if (paperType.getId() == 0) {
                                priceLabel.setPaperType(0);
                                intervalNameText.setText(R.string.setting_label_common_text_07);
                            } else if (paperType.getId() == 1){
                                priceLabel.setPaperType(1);
                                intervalNameText.setText(R.string.cashier_setting_price_label_paper_black_block_height);
                            }
                        }
                    }
                }.show();
                break;
            // The interval buttons step the model's interval by one within 0 to 9999.
            case R.id.iv_count_reduce:
                decreaseInterval();
                break;
            case R.id.iv_count_add:
                increaseInterval();
                break;
            case R.id.rl_set_print_unit:
                new CommonSingleSelectionDialog(context){

                    @Override
                    protected void onViewsReady() {
                        setData(printUnits);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.cashier_setting_text_print_unit);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject baseSelectObject) {
                        if (null == baseSelectObject) {
                            return;
                        }
                        if (baseSelectObject instanceof LabelPrintPaperTypeModel) {
                            LabelPrintPaperTypeModel paperType = (LabelPrintPaperTypeModel) baseSelectObject;
                            unitText.setText(paperType.getShowName());
                            // The option id is its position in printUnits and unitNames, so it
                            // serves both as the list index and as the stored unit.
                            printUnits.get(paperType.getId()).setSelect(true);
                            priceLabel.setUnit(paperType.getId());
                            priceLabel.setUnitName(paperType.getName());
                        }
                    }
                }.show();
                break;
            case R.id.tv_edit_text_btn:
                //编辑文本内容
                if (!labelView.isCurSelectViewCanEditTextStr()) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_title_can_not_edit));
                    return;
                }
                final TicketAdTextDialog adTextDialog_ = new TicketAdTextDialog(getContext(), 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String content) {
                        if (TextUtil.isEmpty(content)) {
                            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_text_content_not_be_null));
                            return;
                        }
                        labelView.setCurSelectViewText(content);
                    }
                });
                adTextDialog_.setInitialText(labelView.getCurSelectViewText()).show();
                break;
        }
    }

    /**
     * Adds an item to the label view. Only when addLabelItem returns that exact status text does
     * it select the first font button, size 1; any other status leaves the font buttons as they
     * were. The null checks cover calls made before the view or the font group exist.
     */
    private void addSubLabelItem(SubLabelItem item) {
        if (labelView == null) return;
        String addStatus = labelView.addLabelItem(item);
        if ("添加成功".equals(addStatus)) {
            if (fontSizeGroup != null){
                fontSizeGroup.select(0);
            }
        }
    }

    /**
     * Renames the sub-view with this id to the edited panel text, and does nothing before the
     * label view is set up.
     */
    private void updateSubLabelItem(int id, String name) {
        if (labelView == null) return;
        labelView.editSubLabelItem(id, name);
    }

    /**
     * 标签打印测试
     */
    private void printLabelTest() {
        // The test print uses the label view's current items, not the stored data, and needs at
        // least one item and a non-zero size. On success the items are written into priceLabel,
        // which keeps them, and the model goes out with code 6. No image is saved, and the
        // fragment stays open.
        List<SubLabelItem> labelData = labelView.getLabelData();
        if (CollectionUtil.isEmpty(labelData)) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_content_not_be_null));
            return;
        }

        if (priceLabel.getLabelWidth() != 0 && priceLabel.getLabelHeight() != 0) {
            priceLabel.setLabelData(labelData);

            EventBus.getDefault().post(new SettlePriceLabelMainEvent(6, priceLabel));
        } else {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_need_set_label_size));
        }
    }

    private void decreaseInterval() {
        int interval = priceLabel.getLabelInterval();
        // The lowest interval is 0: at 0 the click is ignored, so 1 steps to 0 and stops there.
        if (interval < 1) {
            return;
        }
        interval -= 1;
        priceLabel.setLabelInterval(interval);
        intervalText.setText(String.valueOf(interval));
    }

    private void increaseInterval() {
        int interval = priceLabel.getLabelInterval();
        // The highest interval is 9999: at 9999 the click is ignored.
        if (interval >= 9999) {
            return;
        }
        interval += 1;
        priceLabel.setLabelInterval(interval);
        intervalText.setText(String.valueOf(interval));
    }

    /**
     * Events that reach this fragment get no handling.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {}

}
