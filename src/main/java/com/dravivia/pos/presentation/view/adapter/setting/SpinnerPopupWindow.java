/*
 * Shows a list of items in a wrap-content popup with a transparent background, and puts a check
 * icon on each row whose toString() equals the preselected value. The constructor stores the list,
 * the selection and the context, then init inflates the window layout, wires a ListView to the
 * inner adapter and passes row clicks to the caller's listener. The adapter reads the shared items
 * list directly, so callers that change that list call notifyDataChanged to redraw the rows.
 */
package com.dravivia.pos.presentation.view.adapter.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.pos.R;

import java.util.List;

/**
 * 自定义Spinner
 */
public class SpinnerPopupWindow<T> extends PopupWindow {

    private LayoutInflater inflater;
    private ListView listView;
    private SpinnerAdapter adapter;
    /**
     * Held by reference as passed in. getCount treats null as empty, but init calls size() on it,
     * so the constructor needs a non-null list.
     */
    private List<?> items;
    private Context context;
    private String selectedValue;
    private View lineView;

    public SpinnerPopupWindow(Context context, List<?> items, AdapterView.OnItemClickListener listener, String selectedValue) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedValue = selectedValue;
        this.context = context;
        init(listener);
    }

    private void init(AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(R.layout.layout_set_spiner_window, null);
        lineView = (View) view.findViewById(R.id.view_line);
        // The divider view is shown only when there are two or more items.
        if (items.size() > 1)
            lineView.setVisibility(View.VISIBLE);
        else lineView.setVisibility(View.GONE);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // The fully transparent drawable leaves only the inflated layout visible, with no default
        // popup frame around it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        listView = (ListView) view.findViewById(R.id.sp_listview);
        listView.setAdapter(adapter = new SpinnerAdapter());
        listView.setOnItemClickListener(listener);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private class SpinnerItemHolder {
        private TextView nameView;
        private ImageView choiceIcon;
    }

    private class SpinnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerItemHolder itemHolder = null;

            if (null == convertView) {
                itemHolder = new SpinnerItemHolder();
                convertView = inflater.inflate(R.layout.layout_set_spiner_item, null);
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                itemHolder.choiceIcon = (ImageView) convertView.findViewById(R.id.iv_show_choice_blue);
                convertView.setTag(itemHolder);
            } else {
                // Recycled rows reuse the holder stored in their tag, which skips the findViewById
                // lookups.
                itemHolder = (SpinnerItemHolder) convertView.getTag();
            }

            String showContent = getItem(position).toString();
            // An empty or null selectedValue marks no row. Otherwise every row whose text equals
            // it exactly is marked, so duplicate entries would all show the icon.
            if (!TextUtil.isEmpty(selectedValue) && showContent.equals(selectedValue)) {
                itemHolder.choiceIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.choiceIcon.setVisibility(View.GONE);
            }

            itemHolder.nameView.setText(getItem(position).toString());
            return convertView;
        }
    }

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Requires the constructor's context to be an Activity, otherwise the cast throws. Alpha
        // runs from 0 (transparent) to 1 (opaque) and applies to the whole host window behind the
        // popup.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
