/*
 * Binds a printer settings screen to getters and setters that a caller uses to load and save one
 * printer configuration. The screen is made of two layouts: basic settings (name, paper width,
 * cash drawer and settle-print toggles) and per-ticket print counts. Each count selector writes
 * its choice straight into one shared TicketPrintCountModel, and refreshCounts pushes that model
 * back into the selectors. When the kitchen flag is passed to the constructor, kitchen count
 * selectors, a cashier/kitchen point switch and a commodity scope switch are also wired, with
 * category and commodity totals read through the DAOs keyed by getShopId. With the flag off, those
 * fields stay null and their accessors return 0.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCategoryDao;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.component.TicketPrintCountSettingView;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.KitchenPrintCategoryDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PrintSelectedCommodityDialog;

public class PrinterSettingPanel {

    private Context context;
    private View basicSettingsView;
    private View printCountView;

    private EditText printerNameEdit;
    /**
     * Value 1 makes the name come from PrinterConfigurationMaker's default and locks the field;
     * any other value, including the initial 0, uses the name the caller passes. It is set only
     * through setPrinterNameMode.
     */
    private int printerNameMode;

    private ToggleButton moneyBoxToggle;
    private ToggleButton settlePrintToggle;

    /**
     * Holds the three paper-width rows in index order 0, 1, 2, which getPaperWidth and
     * setPaperWidth map to 58, 76 and 80.
     */
    private SingleSelectViewGroup paperWidthGroup;
    private RelativeLayout paperWidth58mmLayout;
    private RelativeLayout paperWidth76mmLayout;
    private RelativeLayout paperWidth80mmLayout;

    private TicketPrintCountSettingView offlineOrderView;
    private TicketPrintCountSettingView networkOrderView;
    private TicketPrintCountSettingView returnOrderView;
    private TicketPrintCountSettingView handoverView;
    private TicketPrintCountSettingView memberRechargeView;
    private TicketPrintCountSettingView placeOrderView;
    private TicketPrintCountSettingView returnFoodView;
    private TicketPrintCountSettingView removeOrderView;
    private TicketPrintCountSettingView changeDeskView;
    private TicketPrintCountSettingView modifyOrderView;

    /**
     * Fixed at construction and decides whether the kitchen views below are looked up at all. When
     * false they stay null, and every method touching them either null-checks or returns 0.
     */
    private boolean kitchenEnabled = false;
    /**
     * Index 0 is the cashier point and index 1 the kitchen point, matching the values setPointType
     * accepts.
     */
    private SingleSelectViewGroup pointSelectGroup;
    /**
     * part04View is shown for point type 0 and part05View for point type 1; setPointType toggles
     * them as a pair.
     */
    private View part04View;
    private View part05View;

    /**
     * Three check boxes in the order added in initViews (all, category, commodity), so the indices
     * 0, 1 and 2 are what getCommodityType returns and setCommodityType accepts.
     */
    private SingleSelectViewGroup commoditySelectGroup;
    private TextView selectedCategoryText;
    private TextView selectedCommodityText;
    private TicketPrintCountSettingView kitchenSettleOrderView;
    private TicketPrintCountSettingView kitchenPlaceOrderView;
    private TicketPrintCountSettingView kitchenReturnFoodView;
    private TicketPrintCountSettingView kitchenRemoveOrderView;
    private TicketPrintCountSettingView kitchenChangeDeskView;
    private TicketPrintCountSettingView kitchenModifyOrderView;

    /**
     * Starts as a fresh model so the selector listeners have a target before setCountModel is
     * called. setCountModel replaces the reference, so afterwards the panel and the caller hold
     * the same instance.
     */
    private TicketPrintCountModel countModel = new TicketPrintCountModel();

    /**
     * Same as the four-argument constructor with the kitchen parts left unwired.
     */
    public PrinterSettingPanel(Context context, View basicView, View printCountView) {
        this(context, basicView, printCountView, false);
    }

    /**
     * All views are resolved in initViews right away, so both layouts must already contain the
     * expected ids when the panel is built.
     */
    public PrinterSettingPanel(Context context, View basicView, View printCountView, boolean isKitchenEnabled) {
        this.context = context;
        this.basicSettingsView = basicView;
        this.printCountView = printCountView;
        this.kitchenEnabled = isKitchenEnabled;
        initViews();
    }

    /**
     * Looks up the basic and count views, groups the paper-width rows and attaches count
     * listeners. Only when kitchenEnabled is set does it also wire the point switch, the two
     * selection dialogs, the commodity scope group and the kitchen count selectors.
     */
    private void initViews(){
        printerNameEdit = (EditText) basicSettingsView.findViewById(R.id.et_printer_name);

        paperWidth58mmLayout = (RelativeLayout) basicSettingsView.findViewById(R.id.rl_print_paper_width_58mm);
        paperWidth76mmLayout = (RelativeLayout) basicSettingsView.findViewById(R.id.rl_print_paper_width_76mm);
        paperWidth80mmLayout = (RelativeLayout) basicSettingsView.findViewById(R.id.rl_print_paper_width_80mm);

        moneyBoxToggle = (ToggleButton) basicSettingsView.findViewById(R.id.tb_ralation_money_box);
        settlePrintToggle = (ToggleButton) basicSettingsView.findViewById(R.id.tb_ralation_settle_print);

        offlineOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_offline_order);
        networkOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_net_order);
        returnOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_return_order);
        handoverView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_handover);
        memberRechargeView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_member_recharge);
        placeOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_place_order);
        returnFoodView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_return_food);
        removeOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_remove_order);
        changeDeskView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_change_desk);
        modifyOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_modify_order);

        // Grouping makes the three rows mutually exclusive, so exactly one selected index
        // represents the paper width.
        paperWidthGroup = new SingleSelectViewGroup();
        paperWidthGroup.addViews(paperWidth58mmLayout, paperWidth76mmLayout, paperWidth80mmLayout);

        // Each listener reads the countModel field at selection time. Edits therefore land in
        // whichever model setCountModel last installed, and getCountModel reflects them with no
        // separate save step.
        offlineOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setOfflineOrderCount(selectValue);
            }
        });

        networkOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setNetworkOrderCount(selectValue);
            }
        });
        returnOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setReturnOrderCount(selectValue);
            }
        });
        handoverView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setHandoverCount(selectValue);
            }
        });
        memberRechargeView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setMemberRechargeCount(selectValue);
            }
        });
        placeOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setPlaceOrderCount(selectValue);
            }
        });
        returnFoodView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setReturnFoodCount(selectValue);
            }
        });
        removeOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setRemoveOrderCount(selectValue);
            }
        });
        changeDeskView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setChangeDeskCount(selectValue);
            }
        });
        modifyOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
            @Override
            public void onSelectResult(int selectValue) {
                countModel.setModifyFoodCount(selectValue);
            }
        });

        // Without the kitchen flag none of this block runs, leaving part04View, part05View, both
        // kitchen groups, the labels and the kitchen selectors null.
        if (kitchenEnabled) {
            part04View = (View) printCountView.findViewById(R.id.ll_part04);
            part05View = (View) printCountView.findViewById(R.id.ll_part05);
            part04View.setVisibility(View.VISIBLE);
            part05View.setVisibility(View.GONE);

            pointSelectGroup = new SingleSelectViewGroup();
            pointSelectGroup.addViews((ViewGroup) printCountView.findViewById(R.id.bt_cashier_point_check_box)
                    , (ViewGroup) printCountView.findViewById(R.id.bt_kitchen_point_check_box));
            // Clicking a point check box routes through setPointType, which swaps the visible
            // section and resyncs counts. A null group or an unknown id does nothing.
            pointSelectGroup.setOnClickCallback(new SingleSelectViewGroup.OnClickCallback() {
                @Override
                public void onClick(ViewGroup vg) {
                    if(null == vg){
                        return;
                    }
                    switch (vg.getId()) {
                        case R.id.bt_cashier_point_check_box:
                            setPointType(0);
                            break;
                        case R.id.bt_kitchen_point_check_box:
                            setPointType(1);
                            break;
                    }
                }
            });
            // This starts on the cashier point. It runs before the commodity group and kitchen
            // selectors are assigned, so the refreshCounts inside it skips those still-null views
            // and syncs only the regular selectors.
            setPointType(0);

            commoditySelectGroup = new SingleSelectViewGroup();

            // Opens the category picker for the config id from getShopId. When it reports a
            // chosen-category count as an Integer, the label is re-read from the database rather
            // than from that value.
            printCountView.findViewById(R.id.bt_select_commodity_category).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KitchenPrintCategoryDialog dialog = new KitchenPrintCategoryDialog(context);
                    dialog.setConfigId(getShopId());
                    dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object value) {
                            // Results that are not an Integer, null included, leave the category
                            // label unchanged.
                            if (value != null && value instanceof Integer) {
                                Logger.d("厨打方案选择打印分类 ### 已选择的分类信息 ### 已选择的分类数量 = " + ((Integer) value).intValue());

                                refreshCategoryCount();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            // The commodity picker's callback refreshes the label whatever value it passes, so any
            // result re-queries the count.
            printCountView.findViewById(R.id.bt_select_commodity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrintSelectedCommodityDialog dialog = new PrintSelectedCommodityDialog(context, getShopId());
                    dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object value) {
                            refreshCommodityCount();
                        }
                    });
                    dialog.show();
                }
            });

            // These labels must be assigned before the refresh calls below, because both refresh
            // methods skip silently while their label is null.
            selectedCategoryText = (TextView) printCountView.findViewById(R.id.tv_has_select_category);
            selectedCommodityText = (TextView) printCountView.findViewById(R.id.tv_has_select_commoity);

            commoditySelectGroup.addViews((ViewGroup) printCountView.findViewById(R.id.bt_select_commodity_all_check_box)
                    , (ViewGroup) printCountView.findViewById(R.id.bt_select_commodity_category_check_box)
                    , (ViewGroup) printCountView.findViewById(R.id.bt_select_commodity_check_box));
            // Defaults to index 0 until setCommodityType is called with a stored value.
            commoditySelectGroup.setSelectedIndex(0);

            refreshCategoryCount();
            refreshCommodityCount();

            kitchenSettleOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_settle_order);
            kitchenPlaceOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_place_order);
            kitchenReturnFoodView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_return_food);
            kitchenRemoveOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_remove_order);
            kitchenChangeDeskView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_change_desk);
            kitchenModifyOrderView = (TicketPrintCountSettingView) printCountView.findViewById(R.id.tpcsv_kitchen_modify_order);

            // The kitchen selectors write the same model fields as the regular ones: settle goes
            // to the offline order count, modify goes to the modify-food count, and so on. So each
            // ticket type has one shared value, and refreshCounts sets both selectors from it.
            kitchenSettleOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setOfflineOrderCount(selectValue);
                }
            });
            kitchenPlaceOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setPlaceOrderCount(selectValue);
                }
            });
            kitchenReturnFoodView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setReturnFoodCount(selectValue);
                }
            });
            kitchenRemoveOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setRemoveOrderCount(selectValue);
                }
            });
            kitchenChangeDeskView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setChangeDeskCount(selectValue);
                }
            });
            kitchenModifyOrderView.setOnSelectResultListener(new TicketPrintCountSettingView.OnSelectResultListener() {
                @Override
                public void onSelectResult(int selectValue) {
                    countModel.setModifyFoodCount(selectValue);
                }
            });
        }
    }

    /**
     * Maps the selected row index to millimetres, for example index 1 gives 76. It returns 0 when
     * the group is missing or the index is outside 0 to 2.
     */
    public int getPaperWidth(){
        if(null == paperWidthGroup){
            return 0;
        }
        int position = paperWidthGroup.getSelectedIndex();
        switch (position) {
            case 0:
                return 58;
            case 1:
                return 76;
            case 2:
                return 80;
            default:
                return 0;
        }
    }

    /**
     * Inverse of getPaperWidth, for example 80 becomes index 2. Any other width leaves the
     * position at -1, which is passed to setSelectedIndex unchanged.
     */
    public void setPaperWidth(int paperWidth){
        if(null == paperWidthGroup){
            return;
        }
        int position = -1;
        switch (paperWidth) {
            case 58:
                position = 0;
                break;
            case 76:
                position = 1;
                break;
            case 80:
                position = 2;
                break;
        }
        paperWidthGroup.setSelectedIndex(position);
    }

    /**
     * In mode 1 the argument is ignored and the default name is shown. Since the mode is read
     * here, setPrinterNameMode has to be called before this for the mode to apply.
     */
    public void setPrinterName(String printerName){
        if(null == printerNameEdit){
            return;
        }
        if (printerNameMode == 1) {
            String pName = PrinterConfigurationMaker.getDefaultPrinterName();
            printerNameEdit.setText(pName);
        } else {
            printerNameEdit.setText(printerName);
        }
    }

    /**
     * Returns the edited text trimmed of surrounding whitespace, or an empty string if the field
     * was never found.
     */
    public String getPrinterName(){
        if(null == printerNameEdit){
            return "";
        }
        return printerNameEdit.getText().toString().trim();
    }

    public TicketPrintCountModel getCountModel() {
        return countModel;
    }

    /**
     * Installs the caller's model as the live target of all selector listeners and immediately
     * shows its values. A null model skips the refresh.
     */
    public void setCountModel(TicketPrintCountModel model) {
        this.countModel = model;
        refreshCounts();
    }
    /**
     * Pushes every count from the model into its selector as a position, checking each view for
     * null so it is safe to call before kitchen views exist. It is also called by setPointType
     * each time the point changes.
     */
    public void refreshCounts(){
        if(null == countModel){
            return;
        }
        if(null != offlineOrderView){
            offlineOrderView.setSelectPosition(countModel.getOfflineOrderCount());
        }
        if(null != networkOrderView){
            networkOrderView.setSelectPosition(countModel.getNetworkOrderCount());
        }
        if(null != returnOrderView){
            returnOrderView.setSelectPosition(countModel.getReturnOrderCount());
        }
        if(null != handoverView){
            handoverView.setSelectPosition(countModel.getHandoverCount());

        }
        if(null != memberRechargeView){
            memberRechargeView.setSelectPosition(countModel.getMemberRechargeCount());
        }
        if(null != placeOrderView){
            placeOrderView.setSelectPosition(countModel.getPlaceOrderCount());
        }
        if(null != returnFoodView){
            returnFoodView.setSelectPosition(countModel.getReturnFoodCount());
        }
        if(null != removeOrderView){
            removeOrderView.setSelectPosition(countModel.getRemoveOrderCount());
        }
        if(null != changeDeskView){
            changeDeskView.setSelectPosition(countModel.getChangeDeskCount());
        }
        if(null != modifyOrderView){
            modifyOrderView.setSelectPosition(countModel.getModifyFoodCount());
        }
        // Kitchen selectors read the same getters as their regular counterparts, so after a
        // refresh both show the same value for each ticket type.
        if (kitchenEnabled) {
            if(null != kitchenSettleOrderView){
                kitchenSettleOrderView.setSelectPosition(countModel.getOfflineOrderCount());
            }
            if(null != kitchenPlaceOrderView){
                kitchenPlaceOrderView.setSelectPosition(countModel.getPlaceOrderCount());
            }
            if(null != kitchenReturnFoodView){
                kitchenReturnFoodView.setSelectPosition(countModel.getReturnFoodCount());
            }
            if(null != kitchenRemoveOrderView){
                kitchenRemoveOrderView.setSelectPosition(countModel.getRemoveOrderCount());
            }
            if(null != kitchenChangeDeskView){
                kitchenChangeDeskView.setSelectPosition(countModel.getChangeDeskCount());
            }
            if(null != kitchenModifyOrderView){
                kitchenModifyOrderView.setSelectPosition(countModel.getModifyFoodCount());
            }
        }
    }

    /**
     * Drives the cash drawer toggle to the requested state; does nothing if the toggle was not
     * found in the layout.
     */
    public void setMoneyBoxOn(boolean isOn){
        if(null != moneyBoxToggle){
            if(isOn){
                moneyBoxToggle.setToggleOn();
            }else{
                moneyBoxToggle.setToggleOff();
            }
        }
    }

    /**
     * Reports false when the toggle is missing, so a layout without it reads as drawer off.
     */
    public boolean isMoneyBoxOn(){
        return moneyBoxToggle == null ? false : moneyBoxToggle.isToggleOn();
    }

    /**
     * Same pattern as setMoneyBoxOn, applied to the settle-print toggle.
     */
    public void setSettlePrintOn(boolean isOn){
        if(null != settlePrintToggle){
            if(isOn){
                settlePrintToggle.setToggleOn();
            }else{
                settlePrintToggle.setToggleOff();
            }
        }
    }

    /**
     * Reports false when the settle-print toggle is missing.
     */
    public boolean isSettlePrintOn(){
        return settlePrintToggle == null ? false : settlePrintToggle.isToggleOn();
    }

    /**
     * Returns the selected point index, 0 for cashier and 1 for kitchen. It is always 0 when
     * kitchen parts are off or the group is missing.
     */
    public int getPointType() {
        if(kitchenEnabled){
            return pointSelectGroup == null ? 0 : pointSelectGroup.getSelectedIndex();
        }
        return 0;
    }

    /**
     * Values 0 and 1 show the matching section, hide the other and select the matching check box.
     * Any other value changes nothing, but counts are still refreshed. Null checks let this run
     * from initViews before all views are assigned.
     */
    public void setPointType(int pointSelect) {

        switch (pointSelect){
            case 0:
                if(null != part04View){
                    part04View.setVisibility(View.VISIBLE);
                }
                if(null != part05View){
                    part05View.setVisibility(View.GONE);
                }
                if(null != pointSelectGroup){
                    pointSelectGroup.setSelectedIndex(0);
                }
                break;
            case 1:
                if(null != part04View){
                    part04View.setVisibility(View.GONE);
                }
                if(null != part05View){
                    part05View.setVisibility(View.VISIBLE);
                }
                if(null != pointSelectGroup){
                    pointSelectGroup.setSelectedIndex(1);
                }
                break;
        }

        refreshCounts();
    }

    /**
     * Returns the commodity scope index (0, 1 or 2). It is 0 when kitchen parts are off or the
     * group is missing.
     */
    public int getCommodityType() {
        if(kitchenEnabled){
            return commoditySelectGroup == null ? 0 : commoditySelectGroup.getSelectedIndex();
        }
        return 0;
    }

    /**
     * Selecting scope 1 or 2 also re-queries the matching count so its label is current when
     * shown; scope 0 only moves the selection. Values outside 0 to 2 are ignored.
     */
    public void setCommodityType(int selectType) {

        switch (selectType){
            case 0:
                if(null != commoditySelectGroup){
                    commoditySelectGroup.setSelectedIndex(0);
                }
                break;
            case 1:
                if(null != commoditySelectGroup){
                    commoditySelectGroup.setSelectedIndex(1);
                }
                refreshCategoryCount();
                break;
            case 2:
                if(null != commoditySelectGroup){
                    commoditySelectGroup.setSelectedIndex(2);
                }
                refreshCommodityCount();
                break;
        }
    }

    /**
     * Counts the selected kitchen categories for the config id from getShopId plus the session's
     * shop id, and formats the count into the label. For example, a count of 3 is inserted as the
     * text "3" into the string resource.
     */
    private void refreshCategoryCount(){
        if(null != selectedCategoryText){
            int count = KitchenCategoryDao.countSelectedCategories(getShopId(), SessionManager.getInstance().getShopId());
            selectedCategoryText.setText(context.getString(
                    R.string.cashier_text_setting_select_print_commodity_category_count_text, String.valueOf(count)));
        }
    }
    /**
     * Same as refreshCategoryCount but counts the selected commodities and uses the commodity
     * label and its string resource.
     */
    private void refreshCommodityCount(){
        if(null != selectedCommodityText){
            int count = KitchenCommodityDao.countCommodities(getShopId(), SessionManager.getInstance().getShopId());
            Logger.d("厨打方案选择打印商品 ### 已选择的商品信息 ### 已选择的商品数量 = " + count);
            selectedCommodityText.setText(context.getString(
                    R.string.cashier_text_setting_select_print_commodity_count_text_01, String.valueOf(count)));
        }
    }

    /**
     * Mode 1 disables the name field and greys its text with #999999. Other values only store the
     * mode and leave the field's enabled state and colour as they were. The stored mode governs
     * later setPrinterName calls.
     */
    public void setPrinterNameMode(int printerNameMode) {
        this.printerNameMode = printerNameMode;

        if (null != printerNameEdit) {
            if (printerNameMode == 1) {
                printerNameEdit.setEnabled(false);
                printerNameEdit.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 获取店铺id
     */
    protected long getShopId(){
        // Returns 0 here. Since the method is protected, a subclass can override it, and the value
        // is used as the config id for both dialogs and as the first key in both DAO counts.
        return 0;
    }

}
