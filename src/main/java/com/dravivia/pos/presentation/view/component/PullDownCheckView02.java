/*
 * Shows a one-line selector whose tap opens a PopupWindow listing CheckItemModel entries in a
 * RecyclerView, and records the entry the user picks. Callers fill checkItemDatas with setItems or
 * setCheckItemDatas, which flag the first entry as selected. They set styling before opening,
 * because showDropDown reads the width, offset, background and colour fields each time it builds a
 * fresh popup. A row tap updates every model's status flag, rewrites the label, stores
 * curSelectId, dismisses the popup and calls OnSelectCallback. The arrow icon turns to 180 degrees
 * on open and back to 0 on dismiss.
 */
package com.dravivia.pos.presentation.view.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PullDownCheckView02 extends RelativeLayout {

    private View view;
    private TextView tvContent;
    private ImageView ivArrow;

    private Context context;

    private String contentDefaultText;
    private int contentDefaultTextColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#666666");
    private int pullDownViewWidth;
    private int pullDownViewMarginTopValue;
    private PullDownViewWidthGetter pullDownViewWidthGetter;
    /**
     * Position last chosen by a row tap or by setCurrentSelectedIndex; clearSelection sets it to
     * -1.
     */
    private int currentSelectedIndex;
    /**
     * Drawable for the tick on the selected row; convert applies it only when it is above 0, so 0
     * keeps the row layout's own image.
     */
    private int itemSelectedImageResId;
    /**
     * Background resource for the popup content; 0 keeps the background of the inflated dialog
     * layout.
     */
    private int pullDownViewBackground;
    /**
     * Each entry's status flag decides how CheckViewAdapter paints its row.
     */
    private List<CheckItemModel> checkItemDatas = new ArrayList<>();
    /**
     * A colour of 0 here or below makes convert skip setting the row text colour, so the layout's
     * colour stays.
     */
    private int itemTextSelectedColor = Color.parseColor("#666666");
    private int itemTextUnSelectedColor = Color.parseColor("#666666");
    /**
     * Rebuilt on every showDropDown call and null until the popup first opens, so getAdapter can
     * return null.
     */
    private CheckViewAdapter adapter;
    /**
     * Most rows the popup height is sized for; with more items the RecyclerView scrolls for the
     * rest.
     */
    private int defaultSelectItemCount = 8;

    /**
     * Set to 0 by resetContent and clearSelection; setItems and setCheckItemDatas flag the first
     * entry without touching this value.
     */
    private long curSelectId;

    private OnSelectCallback onSelectCallback;


    public PullDownCheckView02(Context context) {
        this(context, null);
    }

    public PullDownCheckView02(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the layout is inflated at once, so tvContent and ivArrow
     * exist before any setter runs.
     */
    public PullDownCheckView02(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and given MATCH_PARENT params by hand, so the child fills this
        // RelativeLayout.
        view = LayoutInflater.from(context).inflate(R.layout.layout_pull_down_check_view, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        addView(view);
        findViews();
        setListeners();
    }

    private void findViews() {
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
    }

    private void setListeners() {
        // The whole inflated child is the tap target that opens the popup.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * 填充，下拉框的数据
     */
    public void setItems(long[] ids, String[] itemNames) {
        // The list is cleared before the input is checked, so invalid input leaves the control
        // with no items rather than the old ones.
        checkItemDatas.clear();

        if ((null == ids || ids.length == 0 || null == itemNames || itemNames.length == 0)) {
            return;
        }

        // Arrays of unequal length are rejected whole; e.g. 3 ids with 2 names adds nothing.
        if (ids.length != itemNames.length) {
            return;
        }

        CheckItemModel itemObject = null;
        int length = itemNames.length;
        // Pairs ids[i] with itemNames[i]; e.g. ids {5,9} and names {"A","B"} give (5,A) and (9,B),
        // and then (5,A) is flagged selected.
        for (int i = 0; i < length; i++) {
            checkItemDatas.add(new CheckItemModel(ids[i], itemNames[i]));
        }

        //默认选中第一个
        if (checkItemDatas.size() > 0) {
            itemObject = checkItemDatas.get(0);
            if (null != itemObject) {
                itemObject.setStatus(true);
            }
        }
    }

    /**
     * 填充，下拉框的数据
     */
    public void setCheckItemDatas(List<CheckItemModel> datas) {
        checkItemDatas.clear();

        if (CollectionUtil.isEmpty(datas)) {
            return;
        }

        // The caller's model objects are added by reference, so status flags they already carry
        // come along and later changes here show in the caller's objects.
        checkItemDatas.addAll(datas);

        CheckItemModel itemObject = null;

        //默认选中第一个
        if (checkItemDatas.size() > 0) {
            itemObject = checkItemDatas.get(0);
            if (null != itemObject) {
                // Only the first entry is flagged; flags on later entries stay as they came in.
                itemObject.setStatus(true);
            }
        }
    }

    /**
     * 设置显示内容
     *
     * @param name
     */
    public void setContentText(String name) {
        if (null == tvContent) {
            return;
        }

        // Switches to the selected colour so a chosen value looks different from the placeholder
        // that resetContent shows in contentDefaultTextColor.
        tvContent.setTextColor(selectedTextColor);
        tvContent.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * 默认的显示内容
     *
     * @param defContent
     */
    public void setContentDefaultText(String defContent) {
        contentDefaultText = defContent;
    }

    public void setContentDefaultTextColor(@ColorInt int contentDefaultTextColor) {
        this.contentDefaultTextColor = contentDefaultTextColor;
    }

    public void setSeledTextColor(@ColorInt int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextSize(float textSize) {
        if (null == tvContent) {
            return;
        }

        // The size is taken as raw pixels, not sp.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void resetContent() {
        resetContent(false);
    }

    /**
     * @param clearDatas 是否同时清除数据集合
     */
    public void resetContent(boolean clearDatas) {
        // The id is cleared even when the label view is missing; the items' status flags are left
        // as they are.
        curSelectId = 0;

        if (null == tvContent) {
            return;
        }

        tvContent.setTextColor(contentDefaultTextColor);
        tvContent.setText(TextUtils.isEmpty(contentDefaultText) ? "" : contentDefaultText);

        if (clearDatas) {
            checkItemDatas.clear();
        }
    }


    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
    }

    /**
     * 获取选中itemId
     *
     * @return
     */
    public long getCurSelectId() {
        return curSelectId;
    }


    /**
     * 显示下拉框
     */
    public void showDropDown() {
        // A new PopupWindow, list and adapter are built on each call, so style setters take effect
        // at the next open.
        PopupWindow popupWindow = new PopupWindow(context);
        //设置尺寸
        Resources resources = context.getResources();
        // When the resolved width is 0, the popup takes this view's current width instead.
        int popupWindowWidth = getPullDownViewWidth();

        //no width
        popupWindow.setWidth(popupWindowWidth == 0 ? view.getWidth() : popupWindowWidth);

        // One dp_56 row per item, capped at defaultSelectItemCount rows; e.g. 3 items give 3 rows,
        // and 12 items give 8 rows with the default cap.
        int windowHeight = (int) resources.getDimension(R.dimen.dp_56) * (checkItemDatas.size() < defaultSelectItemCount ? checkItemDatas.size() : defaultSelectItemCount);
        // An empty list would give a height of 0, so one row height is used instead.
        popupWindow.setHeight(windowHeight == 0 ? (int) resources.getDimension(R.dimen.dp_56) : windowHeight);

        //设置内容view
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_pull_down_check_view, null);
        popupWindow.setContentView(contentView);

        //设置动画
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popmenu_animation_top_to_bottom);

        //设置弹出框背景
        if (0 != pullDownViewBackground) {
            contentView.setBackgroundResource(pullDownViewBackground);
        }

        //数据加载
        RecyclerView rcvList = (RecyclerView) popupWindow.getContentView().findViewById(R.id.rcv_list);

        // The adapter is built over checkItemDatas, the same list the click listener indexes into.
        adapter = new CheckViewAdapter(context, checkItemDatas);

        rcvList.setLayoutManager(new LinearLayoutManager(context));
        rcvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards against RecyclerView.NO_POSITION (-1) and an emptied list before
                // indexing.
                if (position < 0 || checkItemDatas.size() == 0) {
                    return;
                }

                currentSelectedIndex = position;

                // The steps that follow run in order: store the id, flag the entries with that id
                // through updateStatus, show the name, dismiss the popup (which starts the arrow's
                // return turn), then pass the model to the callback.
                CheckItemModel selectedModel = checkItemDatas.get(position);
                if (null == selectedModel) {
                    return;
                }

                //record
                curSelectId = selectedModel.getId();

                //修改选中状态
                CheckItemModel.updateStatus(selectedModel, checkItemDatas);

                //修改显示内容
                setContentText(selectedModel.getItemName());

                //关闭弹出框
                popupWindow.dismiss();

                //callback select
                if (null != onSelectCallback) {
                    // Called after dismiss, so the popup is already closing when the callback
                    // runs.
                    onSelectCallback.onSelected(selectedModel);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        // Any dismissal, by row tap or otherwise, turns the arrow back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreArrowRotation();
            }
        });

        // Anchored below the whole inflated child and moved down by pullDownViewMarginTopValue
        // pixels.
        popupWindow.showAsDropDown(view, 0, pullDownViewMarginTopValue);

        startArrowRotation();
    }

    private void startArrowRotation() {
        // Always animates from 0 to 180 over 200 ms; restoreArrowRotation runs the exact reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", 0f, 180f);
        animator.setDuration(200);
        animator.start();
    }

    private void restoreArrowRotation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", 180f, 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 设置背景
     *
     * @param bgResId
     */
    public void setBackgroud(int bgResId) {
        // Applies to the inflated child rather than this RelativeLayout, so the background covers
        // the tap area.
        view.setBackgroundResource(bgResId);
    }

    /**
     * 设置背景
     *
     * @param color
     */
    public void setBackgroudColor(int color) {
        view.setBackgroundColor(color);
    }

    /**
     * 修改下拉框的width
     *
     * @param width 单位px
     */
    public void setPullDownViewWidth(int width) {
        pullDownViewWidth = width;
    }

    private int getPullDownViewWidth() {
        // When a width getter is set, its result wins and also overwrites the stored width,
        // replacing any value from setPullDownViewWidth.
        pullDownViewWidth = null != pullDownViewWidthGetter ? pullDownViewWidthGetter.onWidth() : pullDownViewWidth;
        return pullDownViewWidth;
    }

    public void setOnPullDownViewWidthGetter(PullDownViewWidthGetter onPullDownViewWidthGetter) {
        pullDownViewWidthGetter = onPullDownViewWidthGetter;
    }

    /**
     * 下拉视图上边的偏移距离  单位px
     *
     * @param pullDownViewMarginTopValue
     */
    public void setPullDownViewMarginTopValue(int pullDownViewMarginTopValue) {
        this.pullDownViewMarginTopValue = pullDownViewMarginTopValue;
    }

    public void setItemTextSelectedColor(@ColorInt int itemTextSelectedColor) {
        this.itemTextSelectedColor = itemTextSelectedColor;
    }

    public void setItemTextUnSelectedColor(@ColorInt int itemTextUnSelectedColor) {
        this.itemTextUnSelectedColor = itemTextUnSelectedColor;
    }

    public void setItemSelectedImageResId(@DrawableRes int itemSelectedImageResId) {
        this.itemSelectedImageResId = itemSelectedImageResId;
    }

    public void setPullDownViewBackground(@DrawableRes int pullDownViewBackground) {
        this.pullDownViewBackground = pullDownViewBackground;
    }

    public CheckViewAdapter getAdapter() {
        return adapter;
    }

    public void setDefaultSelectItemCount(int defaultSelectItemCount) {
        this.defaultSelectItemCount = defaultSelectItemCount;
    }

    /**
     * The index must lie within checkItemDatas because it goes straight to get; all flags are
     * cleared, then only the chosen entry is flagged, and the index, id and label are updated. The
     * callback is not called.
     */
    public void setCurrentSelectedIndex(int index) {
        //set selected
        if (!CollectionUtil.isEmpty(checkItemDatas)) {

            CheckItemModel.clearStatus(checkItemDatas);

            CheckItemModel selectedModel = checkItemDatas.get(index);
            selectedModel.setStatus(true);

            //record curIndex
            currentSelectedIndex = index;

            //record curId
            curSelectId = selectedModel.getId();

            //set content
            if (null == tvContent) {
                return;
            }

            tvContent.setTextColor(selectedTextColor);
            tvContent.setText(selectedModel.getItemName());
        }

        //notify adapter
        if (null != adapter) {
            // The adapter exists only after the popup has opened once; before that, the flags are
            // read when the next popup builds its list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Leaves the label text as it is; resetContent restores the placeholder.
        if (!CollectionUtil.isEmpty(checkItemDatas)) {

            CheckItemModel.clearStatus(checkItemDatas);
            currentSelectedIndex = -1;
            curSelectId = 0;
        }
    }

    /**
     * Asked for the popup width each time the popup opens.
     */
    public interface PullDownViewWidthGetter {
        int onWidth();
    }

    public interface OnSelectCallback {
        void onSelected(CheckItemModel selectedModel);
    }


    /**
     * Inner (non-static) class so convert can read the host view's colour and image fields at bind
     * time.
     */
    public class CheckViewAdapter extends CommonAdapter<CheckItemModel> {

        public CheckViewAdapter(Context context, List<CheckItemModel> datas) {
            super(context, R.layout.adapter_item_pull_down_check_view_02, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CheckItemModel item, int position) {
            if (null == item) {
                return;
            }

            //名称
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(item.getItemName());

            //回显
            ImageView ivSeledImage = (ImageView) holder.getView(R.id.tv_selected_image);

            // Only ids above 0 are applied; otherwise the image in the row layout stays.
            if (itemSelectedImageResId > 0) {
                ivSeledImage.setImageResource(itemSelectedImageResId);
            }

            //选中状态
            Logger.d("convert model.isStatus() = " + item.isStatus());
            // The status flag alone decides the text colour and the tick's visibility; rows are
            // recycled, so both branches set the visibility.
            if (item.isStatus()) {
                //text color
                if (itemTextSelectedColor != 0) {
                    tvName.setTextColor(itemTextSelectedColor);
                }
                ivSeledImage.setVisibility(VISIBLE);

            } else {
                //text color
                if (itemTextUnSelectedColor != 0) {
                    tvName.setTextColor(itemTextUnSelectedColor);
                }
                ivSeledImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds an id, a display name and a selected flag; the static helpers rewrite the flag across
     * a whole list.
     */
    public static class CheckItemModel {
        private long id;
        private String itemName;
        private boolean status;

        public CheckItemModel(long id, String itemName) {
            this.id = id;
            this.itemName = itemName;
        }

        /**
         * id
         * @return
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * 显示名称
         * @return
         */
        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        /**
         * 选中状态
         * @return
         */
        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "CheckItemModel{" +
                    "id=" + id +
                    ", itemName='" + itemName + '\'' +
                    ", status=" + status +
                    '}';
        }

        /**
         * 清除所有状态
         *
         * @param checkItemDatas
         */
        public static void clearStatus(List<CheckItemModel> checkItemDatas) {

            if (CollectionUtil.isEmpty(checkItemDatas)) {
                return;
            }

            for (CheckItemModel iter : checkItemDatas) {
                iter.setStatus(false);
            }
        }

        /**
         * 修改选中状态
         *
         * @param seletedModel
         * @param datas
         */
        public static void updateStatus(CheckItemModel seletedModel, List<CheckItemModel> datas) {

            if (CollectionUtil.isEmpty(datas)) {
                return;
            }

            if (null == seletedModel) {
                return;
            }

            // Matching is by id, not by object, so every entry sharing the chosen id is flagged;
            // e.g. ids {1,2,1} with 1 chosen flag the first and third entries.
            for (CheckItemModel checkItemModel : datas) {
                checkItemModel.setStatus(checkItemModel.getId() == seletedModel.getId());
            }
        }

    }
}
