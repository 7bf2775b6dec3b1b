/*
 * Binds a printer-setup screen to its controls: name, enable switch, cash-drawer switch, device
 * rows, paper width, print point (cashier or kitchen), kitchen print mode, ticket counts and
 * commodity scope. Subclasses supply the type label, device tips, connection type, device picking
 * and a ConnConfigProvider. Test print and save both hand that provider a DevConnFeature chosen by
 * connection type. The chosen paper width, print point and kitchen mode are kept as select flags
 * on small in-memory model lists, and the getters read those flags back. setConfig should come
 * before anything calls getConfigId, because the first call fixes the id used by the dialogs and
 * DAO counts.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCategoryDao;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.PaperWidthModel;
import com.dravivia.pos.domain.model.model.setting.TicketKitchenPrintTypeModel;
import com.dravivia.pos.domain.model.model.setting.TicketPointTypeModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintTypeModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.ShopCommodityCountQuery;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonMultipleSelectionDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.KitchenPrintCategoryDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PrintSelectedCommodityDialog;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens for clicks on the back, save and test buttons itself; every other control gets its own
 * listener during initViews.
 */
public abstract class PrinterConfigPanel implements View.OnClickListener {

    private Context context;
    private View rootView;

    // 提供对外获取相关参数的值
    private long configId = 0;

    /**
     * Only NAME_MODE_FIXED changes behaviour; the default 0 leaves the name editable and taken
     * from setPrinterName.
     */
    private int nameMode;
    private EditText printerNameInput;
    private ToggleButton startSwitch;
    private ToggleButton moneyBoxSwitch;
    private SingleSelectViewGroup commodityScopeGroup;

    // 设备名称相关
    private TextView deviceTipText;
    private TextView deviceNameText;
    private TextView deviceExtraTipText;    // 第二个选择提示（串口打印）
    private TextView deviceExtraNameText;   // 第二个打印机名称（串口打印）

    // 纸张宽度相关
    private TextView paperWidthText;
    /**
     * Options offered by the paper-width dialog; the one with its select flag set is what
     * getPaperWidth reports.
     */
    private List<PaperWidthModel> paperWidths;

    // 打印定位区域相关
    private TicketPrintCountModel printCount = new TicketPrintCountModel();
    /**
     * Stays null until setConfig; while it is non-null the category and commodity labels show DAO
     * counts instead of the counts passed in.
     */
    private TicketPrinterCfgModel cfgModel;
    /**
     * Draws and holds the per-ticket-type counts; hasPrintCount and getPrintCount read its
     * selected types.
     */
    private TicketPrintTypePresenter printCountPanel;

    // 打印定位相关(收银、后厨)
    private TextView ticketTypeText;
    private List<TicketPointTypeModel> ticketPointTypes;

    // 后厨打印相关(按商品、按整单)
    private TextView printTypeText;
    private List<TicketKitchenPrintTypeModel> kitchenPrintTypes;

    // 商品范围相关控件
    private TextView shopCommodityCountText;

    // 商品选择范围相关控件
    private TextView selectedCategoryText;
    private TextView selectedCommodityText;
    private View commoditySelectView;

    // 后厨打印相关(按商品、按整单)
    private View kitchenPrintTypeView;

    /**
     * The three option lists must exist before initViews, because initViews selects defaults in
     * them through setPaperWidth, setTicketPointType and setKitchenPrintType. Arrays.asList makes
     * them fixed-size, so options can be re-flagged but not added.
     */
    public PrinterConfigPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        paperWidths = Arrays.asList(
                new PaperWidthModel(58, "58mm"),
                new PaperWidthModel(80, "80mm")
        );

        ticketPointTypes = Arrays.asList(
                new TicketPointTypeModel(0, "收银打印"),
                new TicketPointTypeModel(1, "后厨打印")
        );

        kitchenPrintTypes = Arrays.asList(
                new TicketKitchenPrintTypeModel(0, "按整单打印"),
                new TicketKitchenPrintTypeModel(1, "按商品打印")
        );

        initViews();
        rootView.findViewById(R.id.rl_back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.bt_save).setOnClickListener(this);
        rootView.findViewById(R.id.bt_printer_test).setOnClickListener(this);
    }

    /**
     * The order of these steps matters. startSwitch must be found before setStartOn, and
     * paperWidthText before setPaperWidth. The commodity and kitchen-mode views must be found
     * before setTicketPointType, which changes their visibility; without that the call would hit
     * null views.
     */
    private void initViews() {
        initPrinterType();
        // 0 means enabled, so a new panel starts with the printer switched on.
        setStartOn(0);
        printerNameInput = (EditText) rootView.findViewById(R.id.et_printer_name);
        moneyBoxSwitch = (ToggleButton) rootView.findViewById(R.id.tb_ralation_money_box);
        commoditySelectView = rootView.findViewById(R.id.cv_select_commodity);
        kitchenPrintTypeView = rootView.findViewById(R.id.rl_kitchen_print_type_setup);

        initPaperWidth();
        setPaperWidth(58);

        initDeviceSection();

        // 打印定位
        initTicketType();
        setTicketPointType(0);

        // 打印方式(按整单、按商品)
        initPrintType();
        kitchenPrintTypes.get(0).setSelect(true);
        // The default is whole-order kitchen printing (id 0), with its label set to match.
        setKitchenPrintType(0);

        // 收银共打印xx张
        printCountPanel = new TicketPrintTypePresenter(context, rootView) {
            @Override
            protected int getPrinterType() {
                return PrinterConfigPanel.this.getTicketPointType();
            }
        };
        printCountPanel.init();

        commodityScopeGroup = new SingleSelectViewGroup();

        shopCommodityCountText = (TextView) rootView.findViewById(R.id.tv_shop_commodity_count);
        // The label shows 0 until loadShopCommodityCount reports the real shop total.
        shopCommodityCountText.setText(context.getResources().getString(R.string.setting_label_common_text_25, String.valueOf(0)) );

        // 商品选择范围按钮点击事件
        rootView.findViewById(R.id.bt_select_commodity_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the panel's config id. If none is fixed yet, getConfigId creates
                // a timestamp id now, and the category choices are stored under it.
                KitchenPrintCategoryDialog dialog = new KitchenPrintCategoryDialog(context);
                dialog.setConfigId(getConfigId());
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // 刷新已选商品分类UI
                        if (result != null && (result instanceof Integer)) {
                            int commodityCategoryCount = (Integer) result;
                            // Once a config is set, the Integer handed back here is replaced by
                            // the DAO count inside refreshCategoryCount.
                            refreshCategoryCount(commodityCategoryCount);
                        }
                    }
                });
                dialog.show();
            }
        });

        rootView.findViewById(R.id.bt_select_commodity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the category button, but it picks individual commodities under
                // the same config id.
                PrintSelectedCommodityDialog dialog = new PrintSelectedCommodityDialog(context, getConfigId());
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // 刷新已选商品UI
                        if (result != null && (result instanceof Integer)) {
                            int commodityCount = (Integer) result;
                            refreshCommodityCount(commodityCount);
                        }
                    }
                });
                dialog.show();
            }
        });

        selectedCategoryText = (TextView) rootView.findViewById(R.id.tv_has_select_category);
        selectedCommodityText = (TextView) rootView.findViewById(R.id.tv_has_select_commoity);

        // The binding order sets the indices: 0 is all commodities, 1 is chosen categories, 2 is
        // chosen commodities. These match the cases in setCommodityScope.
        commodityScopeGroup.bindViews((ViewGroup) rootView.findViewById(R.id.bt_select_commodity_all_check_box),
                (ViewGroup) rootView.findViewById(R.id.bt_select_commodity_category_check_box),
                (ViewGroup) rootView.findViewById(R.id.bt_select_commodity_check_box));

        commodityScopeGroup.setSelectedIndex(0);

        // cfgModel is still null during construction, so both labels start at 0 without touching
        // the DAOs.
        refreshCategoryCount(0);
        refreshCommodityCount(0);

        // 加载商品数量
        loadShopCommodityCount();
    }

    /**
     * Call setNameMode first. In fixed mode the argument is ignored and the default printer name
     * is shown.
     */
    public void setPrinterName(String name) {
        if (printerNameInput == null) return;
        if (nameMode == NAME_MODE_FIXED) {
            String defaultName = PrinterConfigurationMaker.getDefaultPrinterName();
            printerNameInput.setText(defaultName);
        } else {
            printerNameInput.setText(name);
        }
    }

    /**
     * Returns the trimmed text, or an empty string if the layout has no name field.
     */
    public String getPrinterName() {
        return printerNameInput == null ? "" : printerNameInput.getText().toString().trim();
    }

    public void setMoneyBoxOn(boolean on) {
        if (moneyBoxSwitch != null) {
            if (on) {
                moneyBoxSwitch.setToggleOn();
            } else {
                moneyBoxSwitch.setToggleOff();
            }
        }
    }

    public boolean isMoneyBoxOn() {
        return moneyBoxSwitch == null ? false : moneyBoxSwitch.isToggleOn();
    }

    /**
     * Returns the selected scope index (0, 1 or 2), or 0 if the group was never built.
     */
    public int getCommodityScope() {
        return commodityScopeGroup == null ? 0 : commodityScopeGroup.getSelectedIndex();
    }

    /**
     * Any value other than 0, 1 or 2 leaves both the selection and the labels unchanged.
     */
    public void setCommodityScope(int scopeType) {
        switch (scopeType) {
            case 0: // 全部商品
                if (commodityScopeGroup != null) {
                    commodityScopeGroup.setSelectedIndex(0);
                }
                break;
            case 1: // 部分分类
                if (commodityScopeGroup != null) {
                    commodityScopeGroup.setSelectedIndex(1);
                }
                // Passing 0 shows zero only while no config is set; with a config, the stored
                // category count is shown.
                refreshCategoryCount(0);
                break;
            case 2: // 指定商品
                if (commodityScopeGroup != null) {
                    commodityScopeGroup.setSelectedIndex(2);
                }
                refreshCommodityCount(0);
                break;
            default:
                break;
        }
    }

    /**
     * Formats the "selected categories" label. It reads getConfigId, so calling it can fix the
     * config id for good.
     */
    private void refreshCategoryCount(int commodityCategoryCount) {
        if (selectedCategoryText != null) {
            // once a config is set, the stored count replaces the given one
            int categoryCount = commodityCategoryCount;
            if (cfgModel != null) {
                categoryCount = KitchenCategoryDao.countSelectedCategories(getConfigId(), SessionManager.getInstance().getShopId());
            }
            selectedCategoryText.setText(context.getString(R.string.cashier_text_setting_select_print_commodity_category_count_text, String.valueOf(categoryCount)));
        }
    }

    /**
     * Same as refreshCategoryCount, but for individually chosen commodities, and it logs the count
     * it displays.
     */
    private void refreshCommodityCount(int commodityCount) {
        if (selectedCommodityText != null) {
            int count = commodityCount;
            if (cfgModel != null) {
                count = KitchenCommodityDao.countCommodities(getConfigId(), SessionManager.getInstance().getShopId());
            }

            Logger.d("厨打方案选择打印商品 ### 已选择的商品信息 ### 已选择的商品数量 = " + count);
            selectedCommodityText.setText(context.getString(R.string.cashier_text_setting_select_print_commodity_count_text_01, String.valueOf(count)));
        }
    }

    /**
     * Called by the back button and after a successful save; a failed save does not call it.
     */
    protected abstract void onClose();

    private static final int NAME_MODE_FIXED = 1;
    /**
     * Fixed mode disables the name field and greys its text. No mode turns the field back on, so
     * switching away from fixed mode later does not make it editable again.
     */
    public void setNameMode(int mode) {
        this.nameMode = mode;
        if (mode == NAME_MODE_FIXED && printerNameInput != null) {
            printerNameInput.setEnabled(false);
            printerNameInput.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Throws if the subclass returns a null or empty type name. This runs inside the constructor,
     * so the subclass override executes before the subclass's own field initializers.
     */
    private void initPrinterType() {
        TextView typeNameText = (TextView) rootView.findViewById(R.id.tv_printer_type_name);
        String typeName = getPrinterTypeName();
        if (TextUtils.isEmpty(typeName)) {
            throw new NullPointerException("printer type name is null");
        }
        typeNameText.setText(typeName);
        startSwitch = (ToggleButton) rootView.findViewById(R.id.tb_start_switch);
    }

    /**
     * 0 turns the switch on and every other value turns it off, so setStartOn(1) disables the
     * printer.
     */
    public void setStartOn(int startOn) {
        if (startSwitch == null) return;
        if (startOn == 0) {
            startSwitch.toggleOn();
        } else {
            startSwitch.toggleOff();
        }
    }

    public boolean isStartOn() {
        return startSwitch == null ? false : startSwitch.isToggleOn();
    }

    /**
     * The second device row is wired only for the serial connection type. For every other type,
     * deviceExtraTipText and deviceExtraNameText stay null.
     */
    private void initDeviceSection() {
        deviceTipText = (TextView) rootView.findViewById(R.id.tv_device_select_tip);
        deviceTipText.setText(getDeviceTip());
        deviceNameText = (TextView) rootView.findViewById(R.id.tv_device_name);
        rootView.findViewById(R.id.rl_select_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectDevice();
            }
        });

        AutoConnController.ConnType connType = getConnType();
        if (connType == AutoConnController.ConnType.TYPE_SERIAL) {
            deviceExtraTipText = (TextView) rootView.findViewById(R.id.tv_device_extra_select_tip);
            deviceExtraTipText.setText(getDeviceExtraTip());
            deviceExtraNameText = (TextView) rootView.findViewById(R.id.tv_device_extra_name);
            rootView.findViewById(R.id.rl_select_device_extra).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectExtraDevice();
                }
            });
        }
    }

    /**
     * Needs a finished constructor, since deviceNameText is looked up in initDeviceSection.
     */
    public void setDeviceName(String name) {
        deviceNameText.setText(name);
    }

    public String getDeviceName() {
        return deviceNameText.getText().toString().trim();
    }

    /**
     * Only valid for serial panels; for other connection types deviceExtraNameText was never
     * looked up.
     */
    public void setDeviceExtraName(String name) {
        deviceExtraNameText.setText(name);
    }

    public String getDeviceExtraName() {
        return deviceExtraNameText.getText().toString().trim();
    }

    /**
     * The dialog shows the shared paperWidths list, and the choice is applied through
     * setPaperWidth using the model's id, 58 or 80.
     */
    private void initPaperWidth() {
        paperWidthText = (TextView) rootView.findViewById(R.id.tv_paper_width);
        rootView.findViewById(R.id.rl_paper_width).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonSingleSelectionDialog(context) {
                    @Override
                    protected void onViewsReady() {
                        setData(paperWidths);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.setting_printer_select_paper_tips);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject model) {
                        if (model == null) return;
                        if (model instanceof PaperWidthModel) {
                            PaperWidthModel paperWidthModel = (PaperWidthModel) model;
                            setPaperWidth(paperWidthModel.getId());
                        }
                    }
                }.show();
            }
        });
    }

    /**
     * Only 58 and 80 are accepted. For example, setPaperWidth(80) shows "80mm", clears the 58 flag
     * and sets the 80 flag. Any other value blanks the text but leaves the previous flags, so
     * getPaperWidth still returns the earlier width.
     */
    public void setPaperWidth(int paperWidth) {
        if (paperWidth == 58 || paperWidth == 80) {
            paperWidthText.setText(paperWidth + "mm");
            for (PaperWidthModel model : paperWidths) {
                model.setSelect(false);
                if (model.getId() == paperWidth) {
                    model.setSelect(true);
                }
            }
        } else {
            paperWidthText.setText("");
        }
    }

    /**
     * Returns the id of the first flagged model, or 0 if none is flagged.
     */
    public int getPaperWidth() {
        for (PaperWidthModel model : paperWidths) {
            if (model.isSelect()) {
                return model.getId();
            }
        }
        return 0;
    }

    /**
     * After a new print point is picked, the count panel is refreshed because its getPrinterType
     * now returns a different value.
     */
    private void initTicketType() {
        ticketTypeText = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        rootView.findViewById(R.id.rl_ticket_type_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonSingleSelectionDialog(context) {
                    @Override
                    protected void onViewsReady() {
                        setData(ticketPointTypes);
                    }

                    @Override
                    protected String getTitle() {
                        return context.getString(R.string.setting_printer_select_ticket_point_type_tips);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject model) {
                        if (model == null) return;
                        if (model instanceof TicketPointTypeModel) {
                            TicketPointTypeModel ticketModel = (TicketPointTypeModel) model;
                            setTicketPointType(ticketModel.getId());

                            // 刷新张数
                            printCountPanel.refresh();
                        }
                    }
                }.show();
            }
        });
    }

    /**
     * Falls back to 0 (cashier) when no point is flagged.
     */
    public int getTicketPointType() {
        for (TicketPointTypeModel model : ticketPointTypes) {
            if (model.isSelect()) {
                return model.getId();
            }
        }
        return 0;
    }

    /**
     * Clears every flag, then sets the one whose id matches. For example, type 1 shows the kitchen
     * label and reveals both kitchen-only sections. A type with no match leaves no flag set and
     * the label unchanged, yet the sections are still shown because the type is not 0.
     */
    public void setTicketPointType(int type) {
        for (TicketPointTypeModel model : ticketPointTypes) {
            model.setSelect(false);
            if (model.getId() == type) {
                model.setSelect(true);
            }
        }

        switch (type) {
            case 0:
                ticketTypeText.setText(context.getString(R.string.setting_printer_select_ticket_point_type_tips_01));
                break;
            case 1:
                ticketTypeText.setText(context.getString(R.string.setting_printer_select_ticket_point_type_tips_02));
                break;
        }

        commoditySelectView.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        kitchenPrintTypeView.setVisibility(type == 0 ? View.GONE : View.VISIBLE); // 收银打印不需显示,后厨打印才显示

    }

    /**
     * The kitchen print-mode row opens the multiple-choice dialog; it is hidden while cashier
     * printing is selected.
     */
    private void initPrintType() {
        printTypeText = (TextView) rootView.findViewById(R.id.tv_print_type);
        rootView.findViewById(R.id.rl_kitchen_print_type_setup).setOnClickListener(view -> showKitchenPrintDialog(view));
    }

    /**
     * On confirm, the dialog counts the flagged models in kitchenPrintTypes. None flagged does
     * nothing, one flagged applies its id, and two flagged apply the combined code 2.
     */
    private void showKitchenPrintDialog(View view) {
        new CommonMultipleSelectionDialog(context) {
            @Override
            protected void onViewsReady() {
                setData(kitchenPrintTypes);
            }

            @Override
            protected String getTitle() {
                return context.getString(R.string.setting_printer_select_ticket_kitchen_print_type_tips);
            }

            @Override
            protected void onSureClicked() {
                List<TicketKitchenPrintTypeModel> selectModels = new ArrayList<>();
                for (TicketKitchenPrintTypeModel model : kitchenPrintTypes) {
                    if (model.isSelect()) {
                        selectModels.add(model);
                    }
                }

                if (selectModels.size() == 0) {
                    return;
                }

                if (selectModels.size() == 1) {
                    TicketKitchenPrintTypeModel selectModel = selectModels.get(0);
                    setKitchenPrintType(selectModel.getId());
                } else {
                    // 两项都选择了
                    setKitchenPrintType(2);
                }
            }
        }.show();
    }

    /**
     * Encodes the flags as a single value. None flagged gives 0, one gives its id (0 whole order,
     * 1 per commodity) and both give 2. For example, both flagged returns 2.
     */
    public int getKitchenPrintType() {
        List<TicketKitchenPrintTypeModel> selectModels = new ArrayList<>();
        for (TicketKitchenPrintTypeModel model : kitchenPrintTypes) {
            if (model.isSelect()) {
                selectModels.add(model);
            }
        }

        if (selectModels.size() == 0) {
            return 0;
        }

        if (selectModels.size() == 1) {
            return selectModels.get(0).getId();
        } else {
            return 2;
        }
    }

    /**
     * Code 2 flags every model, while 0 or 1 flags only the matching id. Any other value clears
     * every flag and leaves the label unchanged.
     */
    public void setKitchenPrintType(int printType) {
        for (TicketKitchenPrintTypeModel model : kitchenPrintTypes) {
            model.setSelect(false);
            // 已选择了两项
            if (printType == 2) {
                model.setSelect(true);
                continue;
            }

            if (model.getId() == printType) {
                model.setSelect(true);
            }
        }

        switch (printType) {
            case 0:
                printTypeText.setText(context.getString(R.string.setting_printer_select_ticket_kitchen_print_type_tips_01));
                break;
            case 1:
                printTypeText.setText(context.getString(R.string.setting_printer_select_ticket_kitchen_print_type_tips_02));
                break;
            case 2:
                printTypeText.setText(context.getString(R.string.setting_printer_select_ticket_kitchen_print_type_tips_03));
                break;
        }
    }

    /**
     * Copies the presenter's current selections into printCount and returns that same object,
     * either the one passed to setPrintCount or the one created with the panel.
     */
    public TicketPrintCountModel getPrintCount() {
        TicketPrintCountMapper.fillCountModel(printCountPanel.getSelectedTypes(), printCount);
        return printCount;
    }

    /**
     * 设置选中的打印类型以及数量
     */
    public void setPrintCount(TicketPrintCountModel count) {
        // Keeps the caller's instance, so later getPrintCount calls write into it. The presenter
        // is then redrawn from it.
        printCount = count;
        printCountPanel.applyPrintCount(count);
    }

    /**
     * 设置配置项
     */
    public void setConfig(TicketPrinterCfgModel cfgModel) {
        // Once this is set, both labels switch to stored counts. The refresh calls also read
        // getConfigId, which adopts the config's id only if no id was fixed earlier.
        this.cfgModel = cfgModel;

        refreshCategoryCount(0);
        refreshCommodityCount(0);
    }

    /**
     * The id is fixed on first use: the config's id if one is set, otherwise the current time in
     * milliseconds. For example, a call made before setConfig keeps the timestamp even after a
     * config arrives. While the result is still 0, it is worked out again on the next call.
     */
    public long getConfigId() {
        if (configId == 0) {
            if (cfgModel == null) {
                configId = System.currentTimeMillis();
            } else {
                configId = cfgModel.getCfgId();
            }
        }
        return configId;
    }

    protected abstract void onSelectDevice();
    protected abstract String getPrinterTypeName();
    protected abstract String getDeviceTip();

    /**
     * Does nothing by default; panels of the serial type override it to pick the second device.
     */
    protected void onSelectExtraDevice() {

    }

    /**
     * Empty by default; the tip is only shown for the serial type.
     */
    protected String getDeviceExtraTip() {
        return "";
    }

    /**
     * Looked up again on every test, save and feature request rather than cached.
     */
    protected abstract ConnConfigProvider getTester();
    protected abstract AutoConnController.ConnType getConnType();

    /**
     * Routes the three buttons wired in the constructor by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back_btn:
                onClose();
                break;
            case R.id.bt_save: // 保存配置
                save();
                break;
            case R.id.bt_printer_test: // 打印机测试
                DevConnFeature testFeature = createFeature();
                // A connection type that createFeature does not handle makes the test button do
                // nothing.
                if (testFeature == null) return;
                ConnConfigProvider provider = this.getTester();
                provider.testPrint(getConnType(), isMoneyBoxOn(), testFeature);
                break;
        }
    }

    /**
     * Checks run in order. The feature comes first, and an unknown connection type fails silently.
     * Then at least one usable ticket count is required, or a toast is shown. Only after both
     * checks pass is the config saved and the panel closed.
     */
    private void save() {
        DevConnFeature saveFeature = createFeature();
        if (saveFeature == null) return;
        if (!hasPrintCount()) {
            // 提示
            ToastCommom.ToastShow(context, context.getResources().getString(R.string.setting_label_common_text_24) );
            return;
        }

        getTester().saveConfig(saveFeature, isMoneyBoxOn());
        onClose();
    }

    /**
     * Maps the connection type to the feature index passed to getFeature: USB ticket 1, serial 2,
     * network 3, Bluetooth 5. Any other type returns null.
     */
    private DevConnFeature createFeature() {
        AutoConnController.ConnType type = getConnType();
        if (type == AutoConnController.ConnType.TYPE_USB_TICKET) {
            // 定位到USB打印小票所属的连接方式
            return getTester().getFeature(1);
        } else if (type == AutoConnController.ConnType.TYPE_SERIAL) {
            // 定位到串口打印小票所属的连接方式
            return getTester().getFeature(2);
        } else if (type == AutoConnController.ConnType.TYPE_NETWORK) {
            // 网口
            return getTester().getFeature(3);
        } else if (type == AutoConnController.ConnType.TYPE_BLUETOOTH) {
            return getTester().getFeature(5);
        }
        return null;
    }

    /**
     * For cashier printing, any selected type with a count above 0 is enough. For kitchen
     * printing, only ids 0, 5, 6, 7, 8 and 9 count. For example, a kitchen setup whose only count
     * is on id 3 returns false, and save shows the toast. Any other print point returns false.
     */
    private boolean hasPrintCount() {
        int printerType = getTicketPointType();
        List<TicketPrintTypeModel> countModels = printCountPanel.getSelectedTypes();
        if (printerType == 0) {
            for (TicketPrintTypeModel model : countModels) {
                if (model.getCount() > 0) {
                    return true;
                }
            }
        } else if (printerType == 1) {
            for (TicketPrintTypeModel model : countModels) {
                int modeType = model.getId();
                // 后厨打印只统计这些小票类型
                if (modeType != 0 && modeType != 5 && modeType != 6 && modeType != 7 && modeType != 8 && modeType != 9) {
                    continue;
                }
                if (model.getCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 加载商品数量
     */
    public void loadShopCommodityCount() {
        // On success the shop total replaces the 0 set in initViews. On failure it is only logged,
        // so the label keeps its previous value.
        new ShopCommodityCountQuery() {
            @Override
            public void onCountSuccess(int count) {
                Logger.d("打印机配置, 查询店铺商品列表成功...");
                if (shopCommodityCountText!=null)shopCommodityCountText.setText(context.getResources().getString(R.string.setting_label_common_text_25,String.valueOf(count)) );
            }
            @Override
            public void onCountFail(int code, String msg) {
                Logger.d("打印机配置, 查询店铺商品列表失败...");
            }
        }.queryCommodityCount();
    }

}
