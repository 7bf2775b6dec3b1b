/*
 * Edits one price label template held in a CustPriceLabelModel. A model passed to newInstance
 * fills the CustomLabelView canvas and the attribute texts; otherwise initViews creates a new
 * model with a time-based id. Clicks toggle the default and print-title flags, add field items to
 * the canvas, change the selected item's font or text, and open dialogs that write size, name,
 * direction and DPI into the model. Save checks permission, name, canvas and size, renders the
 * canvas to an image file, posts a SettlePriceLabelMainEvent with id 1 and pops; delete posts id 2
 * and test print posts id 6.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettlePriceLabelMainEvent;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.LabelPrintDirectionDialog;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.LabelPrinterDpiDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PriceLabelSizeDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.label.LabelBitmapUtil;
import com.dravivia.printer.universal.view.CustomLabelView;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.SubLabelItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingPriceLabelEditFragment extends BaseBackFragment implements View.OnClickListener {

    /**
     * Saved label images are written under this folder in the root of external storage, and the
     * returned path is stored in the model as its label image url.
     */
    private static final String labelCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weitoo/label_cache/";

    private RelativeLayout backBtnLayout;
    private CustomLabelView labelView;
    private View selectLayout;
    private View printAttrTitleLayout;
    private TextView labelSizeText;
    private TextView labelNameText;
    private TextView printDirectionText;
    private TextView printerDpiText;

    /**
     * Set only by newInstance before the views exist; initViews replaces a null with a new model,
     * so onClick and the dialogs always work on a non-null instance.
     */
    private CustPriceLabelModel labelModel;

    public static SettingPriceLabelEditFragment newInstance(CustPriceLabelModel labelModel) {
        SettingPriceLabelEditFragment fragment = new SettingPriceLabelEditFragment();
        fragment.setLabelModel(labelModel);
        return fragment;
    }

    private void setLabelModel(CustPriceLabelModel labelModel) {
        this.labelModel = labelModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_price_label_edit;
    }

    @Override
    protected void initViews() {
        backBtnLayout = (RelativeLayout) findRootChildView(R.id.rl_back_btn);
        backBtnLayout.setOnClickListener(this);

        labelView = (CustomLabelView) findRootChildView(R.id.ctLabelView);
        labelView.editLable();
        // The sp_20 dimension in pixels is divided by screen density and truncated. For example,
        // 40 px at density 2.0 passes 20.
        labelView.setSubViewTextSize((int) (resources.getDimension(R.dimen.sp_20)/ScreenUtils.getScreenDensity()));
        ScrollView scrollView = ((ScrollView) findRootChildView(R.id.scrollView));
        labelView.setParentScrollView(scrollView);

        findRootChildView(R.id.tv_delete_label).setOnClickListener(this);
        findRootChildView(R.id.tv_shop_name).setOnClickListener(this);
        findRootChildView(R.id.tv_goods_name).setOnClickListener(this);
        findRootChildView(R.id.tv_product_city).setOnClickListener(this);
        findRootChildView(R.id.tv_product_unit).setOnClickListener(this);
        findRootChildView(R.id.tv_product_spec).setOnClickListener(this);
        findRootChildView(R.id.tv_product_classic).setOnClickListener(this);
        findRootChildView(R.id.tv_product_barcode).setOnClickListener(this);
        findRootChildView(R.id.tv_sell_price).setOnClickListener(this);
        findRootChildView(R.id.tv_member_price).setOnClickListener(this);
        findRootChildView(R.id.tv_supplier_name).setOnClickListener(this);
        findRootChildView(R.id.tv_number_card).setOnClickListener(this);
        findRootChildView(R.id.tv_edit_text_btn).setOnClickListener(this);
        findRootChildView(R.id.bt_printer_test).setOnClickListener(this);
        findRootChildView(R.id.bt_save).setOnClickListener(this);

        findRootChildView(R.id.rl_set_lable_size).setOnClickListener(this);
        findRootChildView(R.id.rl_set_lable_name).setOnClickListener(this);
        findRootChildView(R.id.rl_set_lable_direction).setOnClickListener(this);
        findRootChildView(R.id.rl_set_printer_dpi).setOnClickListener(this);

        findRootChildView(R.id.tv_font_01_btn).setOnClickListener(this);
        findRootChildView(R.id.tv_font_02_btn).setOnClickListener(this);
        findRootChildView(R.id.tv_font_03_btn).setOnClickListener(this);

        selectLayout = findRootChildView(R.id.ll_select);
        selectLayout.setOnClickListener(this);
        printAttrTitleLayout = findRootChildView(R.id.ll_print_attr_title);
        printAttrTitleLayout.setOnClickListener(this);

        labelSizeText = ((TextView) findRootChildView(R.id.tv_label_size));
        labelNameText = ((TextView) findRootChildView(R.id.tv_label_name));
        printDirectionText = ((TextView) findRootChildView(R.id.tv_label_print_direction));
        printerDpiText = ((TextView) findRootChildView(R.id.tv_label_printer_dpi));

        // Direction text is shown only for 0 or 180 and DPI text only for 200 or 300; other stored
        // values leave these TextViews as the layout defines them.
        if (labelModel != null) {
            labelView.setLabelData(labelModel.getLabelData());
            selectLayout.setSelected(labelModel.isSelected());
            printAttrTitleLayout.setSelected(labelModel.isPrintAttrTitle());
            labelNameText.setText(labelModel.getName());
            int direction = labelModel.getDirection();
            if (direction == 0 || direction == 180) {
                printDirectionText.setText(direction + LabelPrintDirectionDialog.degreeSymbol);
            }
            int printerDpi = labelModel.getPrinterDpi();
            if (printerDpi == 200 || printerDpi == 300) {
                printerDpiText.setText(printerDpi + "DPI");
            }

            refreshLabelSize();
        } else {
            // No size is set on a new model; save and test print both refuse a zero width or
            // height until the size dialog has supplied one.
            labelModel = new CustPriceLabelModel();
            labelModel.setId(System.currentTimeMillis());
            labelModel.setSelected(false);
            labelModel.setName("");
            labelModel.setLabelData(new ArrayList<SubLabelItem>());
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void refreshLabelSize() {
        StringBuilder sb = new StringBuilder();
        // For width 40, height 30 and interval 2 this shows "40mm x 30mm : 2mm".
        sb.append(labelModel.getLabelWidth()).append("mm x ").append(labelModel.getLabelHeight()).append("mm : ").append(labelModel.getLabelInterval()).append("mm");
        labelSizeText.setText(sb.toString());

        // 调节View的长宽
        if (labelModel.getLabelWidth() > 0 && labelModel.getLabelHeight() > 0) {
            // The float cast avoids integer division: 60 by 40 gives 1.5 here, but would give 1
            // with ints.
            float labelWHRate = labelModel.getLabelWidth() / (float)labelModel.getLabelHeight();
            float labelEditDesignHeight = resources.getDimension(R.dimen.dp_500);
            float labelEditDesignX = labelWHRate* labelEditDesignHeight;
            // Height is fixed at dp_500 and width is the ratio times that height, capped at
            // dp_1000. With a 1.5 ratio and dp_500 at 500 px, width is 750 px. Past the cap the
            // height is not reduced, so wider labels are not drawn to scale.
            float labelEditDesignWidth = labelEditDesignX > resources.getDimension(R.dimen.dp_1000) ? resources.getDimension(R.dimen.dp_1000) : labelEditDesignX;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)labelEditDesignWidth, (int)labelEditDesignHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            labelView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                // 返回按钮
                pop();
                break;
            case R.id.ll_select:
                // 设置为默认标签
                if (labelModel.isSelected()) {
                    selectLayout.setSelected(false);
                    labelModel.setSelected(false);
                } else {
                    selectLayout.setSelected(true);
                    labelModel.setSelected(true);
                }
                break;
            case R.id.ll_print_attr_title:
                // 打印标签属性名称
                if (labelModel.isPrintAttrTitle()) {
                    printAttrTitleLayout.setSelected(false);
                    labelModel.setPrintAttrTitle(false);
                } else {
                    printAttrTitleLayout.setSelected(true);
                    labelModel.setPrintAttrTitle(true);
                }
                break;

            case R.id.bt_printer_test:
                // 试打印
                printLabelTest();
                break;

            case R.id.tv_font_01_btn:
                // Font levels 1, 2 and 3 apply to whichever item is currently selected on the
                // canvas.
                labelView.setCurSelectViewTextFontSize(1);
                break;
            case R.id.tv_font_02_btn:
                labelView.setCurSelectViewTextFontSize(2);
                break;
            case R.id.tv_font_03_btn:
                labelView.setCurSelectViewTextFontSize(3);
                break;

            case R.id.tv_edit_text_btn:
                // Checked before the dialog opens, so the dialog is never shown for an item whose
                // text cannot be changed. Empty input is rejected and the old text stays.
                if (!labelView.isCurSelectViewCanEditTextStr()) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_title_can_not_edit));
                    return;
                }

                new TicketAdTextDialog(getContext(), 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String s) {
                        if (TextUtil.isEmpty(s)) {
                            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_text_content_not_be_null));
                            return;
                        }
                        labelView.setCurSelectViewText(s);
                    }
                }).setInitialText(labelView.getCurSelectViewText()).show();
                break;

            case R.id.rl_set_lable_size:
                // 设置标签尺寸
                PriceLabelSizeDialog priceLabelSizeDialog = new PriceLabelSizeDialog(context);
                // The dialog gets this same model instance. The callback ignores the returned
                // object apart from its type check and re-reads the size from labelModel, so it
                // relies on the dialog having written the new size into that instance.
                priceLabelSizeDialog.setLabel(labelModel);
                priceLabelSizeDialog.show();
                priceLabelSizeDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object object) {
                        if (object != null && object instanceof CustPriceLabelModel)  {
                            refreshLabelSize();
                        }
                    }
                });
                break;
            case R.id.rl_set_lable_name:
                // 价格标签名称

                new TicketAdTextDialog(getContext(), 100, new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String s) {
                        if (TextUtil.isEmpty(s)) {
                            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_name_not_be_null));
                            return;
                        }
                        // The name changes only for non-empty input, so the save check on an empty
                        // name can fail only if no name was ever entered.
                        labelModel.setName(s);
                        labelNameText.setText(labelModel.getName());
                    }
                }).setInitialText(labelModel.getName()).show();
                break;
            case R.id.rl_set_lable_direction:

                // 展示"价格标签打印方向"弹窗
                {
                    LabelPrintDirectionDialog labelPrintDirectionDialog = new LabelPrintDirectionDialog(context);
                    labelPrintDirectionDialog.show();
                    labelPrintDirectionDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object object) {
                            // Any Integer result is shown in the direction text, but only 0 or 180
                            // is stored in the model.
                            if (object != null && object instanceof Integer)  {
                                int direction = (Integer) object;

                                printDirectionText.setText(direction + LabelPrintDirectionDialog.degreeSymbol);
                                if (direction == 0) {
                                    labelModel.setDirection(0);
                                } else if (180 == direction) {
                                    labelModel.setDirection(180);
                                }
                            }
                        }
                    });
                }

                break;
            case R.id.rl_set_printer_dpi:
                // 价格标签值打印机精度

                {
                    LabelPrinterDpiDialog labelPrinterDpiDialog = new LabelPrinterDpiDialog(context);
                    labelPrinterDpiDialog.show();
                    labelPrinterDpiDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object object) {
                            // Any Integer result is shown as DPI text, but only 200 or 300 is
                            // stored in the model.
                            if (object != null && object instanceof Integer)  {
                                int printerDpi = (Integer) object;

                                printerDpiText.setText(printerDpi + "DPI");
                                if (200 == printerDpi) {
                                    labelModel.setPrinterDpi(200);
                                } else if (300 == printerDpi) {
                                    labelModel.setPrinterDpi(300);
                                }
                            }
                        }
                    });
                }

                break;

            case R.id.tv_shop_name:
                // 商铺名称
                addSubLabelItem(new SubLabelItem(LabelAttr.SHOP_NAME.getValue()));
                break;
            case R.id.tv_goods_name:
                // 商品名称
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_NAME.getValue()));
                break;
            case R.id.tv_product_city:
                // 产地
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_CHANDI.getValue()));
                break;
            case R.id.tv_product_unit:
                // 单位
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_UNIT.getValue()));
                break;
            case R.id.tv_product_spec:
                // 规格
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_SPEC.getValue()));
                break;
            case R.id.tv_product_classic:
                // 分类
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_CLASS.getValue()));
                break;
            case R.id.tv_product_barcode:
                // 条码
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_BAR_CODE.getValue()));
                break;
            case R.id.tv_sell_price:
                // 售价
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_SELL_PRICE.getValue()));
                break;
            case R.id.tv_member_price:
                // 会员价
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_MEMBER_PRICE.getValue()));
                break;
            case R.id.tv_number_card:
                // 卡序号
                addSubLabelItem(new SubLabelItem(LabelAttr.NUMBER_CARD.getValue()));
                break;
            case R.id.tv_supplier_name:
                // 供应商
                addSubLabelItem(new SubLabelItem(LabelAttr.GOOD_SUPPLIER.getValue()));
                break;

            case R.id.bt_save:
                // 保存
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showNoPermissionTips(context);
                    return;
                }

                if (TextUtils.isEmpty(labelModel.getName())) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_name_not_be_null));
                    return;
                }

                if (!labelView.saveLabel()) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_content_not_be_null));
                    return;
                }

                if (labelModel.getLabelWidth() == 0 || labelModel.getLabelHeight() == 0) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_need_set_label_size));
                    return;
                }
                // The canvas data is copied into the model before the bitmap is made, so the
                // posted model carries the same items as the saved image.
                List<SubLabelItem> list = labelView.getLabelData();
                Logger.d("标签编辑数据 = " + list.toString());
                Logger.d("标签编辑数据 labelData.size = " + list.size());
                labelModel.setLabelData(list);

//                保存图片
                Bitmap bitmap = LabelBitmapUtil.toBitmap(labelView);
                String savePath = LabelBitmapUtil.saveBitmap(bitmap, labelCacheDir);
                Logger.d("savaBitmapPath = " + savePath);
                labelModel.setLabelImageUrl(savePath);

                labelModel.setUpdateTime(System.currentTimeMillis());

                // The bitmap is recycled only after it has been saved, so it must not be used
                // after this line.
                bitmap.recycle();

                // Event id 1 carries the edited model to subscribers, and pop then leaves the
                // editor.
                EventBus.getDefault().post(new SettlePriceLabelMainEvent(1, labelModel));
                pop();
                break;
            case R.id.tv_delete_label:
                // 删除
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showNoPermissionTips(context);
                    return;
                }

                EventBus.getDefault().post(new SettlePriceLabelMainEvent(2, labelModel));
                pop();
                break;
        }
    }

    private void addSubLabelItem(SubLabelItem subLabelItem) {
        // Guards calls made before initViews has assigned the canvas.
        if (labelView == null) {
            return;
        }
        String tips = labelView.addLabelItem(subLabelItem);
        // addLabelItem returns a message string; anything other than its fixed success text is
        // shown to the user as a toast.
        if (!"添加成功".equals(tips)) {
            ToastCommom.ToastShow(tips);
        }
    }

    //试打印标签
    private void printLabelTest() {
        // Test print needs non-empty canvas data and a non-zero size, but not a name or
        // permission. It does not call saveLabel or render an image; it writes the data into the
        // model, posts id 6 and stays on the page.
        List<SubLabelItem> subLabelItems = labelView.getLabelData();
        if (CollectionUtil.isEmpty(subLabelItems)) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_label_content_not_be_null));
            return;
        }
        if (labelModel.getLabelWidth() == 0 || labelModel.getLabelHeight() == 0) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_need_set_label_size));
            return;
        }
        labelModel.setLabelData(subLabelItems);
        EventBus.getDefault().post(new SettlePriceLabelMainEvent(6, labelModel));
    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {

    }
}
