/*
 * Drop-down selector: a tappable field with a label and an arrow that opens a popup list of
 * id/name items just below itself. Items must be loaded with setItems or setCheckItemDatas before
 * opening. Choosing an item writes its name into the field in the selected color, stores its id,
 * closes the popup and notifies the select callback. The arrow turns up when the popup opens and
 * back down on any dismissal. reset and resetSelection restore the default text and color and drop
 * the stored id.
 */
package com.dravivia.pos.presentation.view.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PullDownCheckView extends RelativeLayout {

    private Context context;
    private View contentView;
    private String defaultText;
    private int defaultTextColor;
    private int selectedTextColor;
    /**
     * Id of the last chosen item; null until a choice is made and again after any reset.
     */
    private Long selectedId;

    private TextView contentText;
    private ImageView arrowView;

    /**
     * Backing list for every popup; each popup's adapter is built on this same list, so items must
     * be loaded here before showPopup to appear.
     */
    private List<CheckItem> checkItems = new ArrayList<>();
    private OnSelectCallback selectCallback;


    public PullDownCheckView(Context context) {
        this(context, null);
    }

    public PullDownCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so explicit match-parent params are set before it is added to
        // this layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pull_down_check_view, null);
        RelativeLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        contentView.setLayoutParams(params);
        addView(contentView);

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        contentText = contentView.findViewById(R.id.tv_content);
        arrowView = contentView.findViewById(R.id.iv_arrow);
    }

    private void bindListeners() {
        // A tap anywhere on the inflated field opens the list.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }


    public void setItems(long[] ids, String[] names) {
        checkItems.clear();
        // The list is cleared first, so any rejected input leaves no items rather than the
        // previous ones. Rejected input means null or empty arrays, or arrays of different length,
        // e.g. 3 ids with 2 names.
        if (ids == null || ids.length == 0) {
            return;
        }
        if (names == null || names.length == 0) {
            return;
        }
        if (ids.length != names.length) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            checkItems.add(new CheckItem(ids[i], names[i]));
        }
    }

    public void setCheckItemDatas(List<CheckItem> checkItems) {
        // Copies the given items into the view's own list, so later changes to the caller's list
        // are not seen, though the item objects themselves are shared.
        this.checkItems.clear();
        if (CollectionUtil.isEmpty(checkItems)) {
            return;
        }
        this.checkItems.addAll(checkItems);
    }


    public void setContentText(String contentText) {
        if (this.contentText == null) {
            return;
        }
        // Any text set here, even a blank one, is drawn in the selected color; null or empty
        // becomes an empty string.
        this.contentText.setTextColor(selectedTextColor);
        this.contentText.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
    }

    public void setContentDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setContentDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setSeledTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Keeps the loaded items; resetSelection(true) also clears them.
     */
    public void reset() {
        resetSelection(false);
    }

    public void resetSelection(boolean isClearCheckItems) {
        this.selectedId = null;
        // selectedId is cleared before this check, so the stored choice is dropped even when the
        // text view is missing.
        if (contentText == null) {
            return;
        }
        this.contentText.setTextColor(defaultTextColor);
        this.contentText.setText(TextUtils.isEmpty(defaultText) ? "" : defaultText);
        if (isClearCheckItems) {
            checkItems.clear();
        }
    }

    public void setOnSelectCallback(OnSelectCallback itemClickCallback) {
        this.selectCallback = itemClickCallback;
    }

    public Long getCurSelectId() {
        return selectedId;
    }

    public void showPopup() {
        // A new popup and adapter are built on every call, so nothing from an earlier opening is
        // reused.
        final PopupWindow popupWindow = new PopupWindow(context);
        final Resources resources = context.getResources();
        final int width = contentView.getWidth();
        // Shows at most 8 rows of dp_48: 3 items give 3 rows, 12 items give 8, and an empty list
        // still gets one row's height.
        int count = checkItems.size() < 8 ? checkItems.size() : 8;
        int height = count * (int) resources.getDimension(R.dimen.dp_48);
        if (height == 0) {
            height = (int) resources.getDimension(R.dimen.dp_48);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        View popupContentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_pull_down_check_view, null);
        popupWindow.setContentView(popupContentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupWindow.getContentView().findViewById(R.id.rcv_list);

        final CheckViewAdapter adapter = new CheckViewAdapter(context, checkItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (position < 0 || checkItems.size() == 0) {
                    return;
                }
                final CheckItem item = checkItems.get(position);
                if (item == null) {
                    return;
                }
                // The id is stored before the callback runs, so getCurSelectId already returns the
                // chosen id inside onSelected.
                setContentText(item.getName());
                popupWindow.dismiss();

                selectedId = item.getId();
                if (selectCallback != null) {
                    selectCallback.onSelected(item);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });

        // Any dismissal, whether by a pick or otherwise, turns the arrow back down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrowDown();
            }
        });

        // Opens under the field, pushed down by dp_8, and the arrow turns up only after the popup
        // is shown.
        popupWindow.showAsDropDown(contentView, 0, (int) context.getResources().getDimension(R.dimen.dp_8));

        rotateArrowUp();
    }

    /**
     * 箭头向上旋转
     */
    private void rotateArrowUp() {
        // Rotates from 0 to 180 degrees in 200 ms; rotateArrowDown runs the reverse, so each open
        // and dismiss pair returns the arrow to 0.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
        headerAnimator.setDuration(200);
        headerAnimator.start();
    }


    /**
     * 箭头向下旋转
     */
    private void rotateArrowDown() {
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 180f, 0f);
        headerAnimator.setDuration(200);
        headerAnimator.start();
    }

    /**
     * 适配器
     */
    public class CheckViewAdapter extends CommonAdapter<CheckItem> {

        public CheckViewAdapter(Context context, List<CheckItem> datas) {
            super(context, R.layout.adapter_item_pull_down_check_view, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final CheckItem item, int position) {
            if (item == null) {
                return;
            }
            holder.setText(R.id.tv_name, item.getName());
        }
    }

    /**
     * Id/name holder; the constructor takes a primitive id, so a newly built item always has a
     * non-null id, though setId may later store null.
     */
    public static class CheckItem {
        private Long id;
        private String name;
        private boolean checked;

        public CheckItem(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "CheckMoel{" +
                    "id=" + id +
                    ", itemName='" + name + '\'' +
                    ", status=" + checked +
                    '}';
        }
    }


    /**
     * Called after a pick, once the field text and the stored id are updated.
     */
    public interface OnSelectCallback {
        void onSelected(CheckItem item);
    }
}
