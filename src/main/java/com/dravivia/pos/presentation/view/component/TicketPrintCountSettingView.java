/*
 * Shows a titled row with four options: position 0 for not printing and positions 1 to 3 for the
 * three print choices, with one of them current. Clicking an option changes selectedPosition,
 * refreshes the four views and notifies the listener. setSelectPosition changes and refreshes the
 * same way but does not notify. The current option is marked by being the only disabled view.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;

/**
 * 小票打印份数设置控件
 */
public class TicketPrintCountSettingView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView notPrintView;
    private TextView print1View;
    private TextView print2View;
    private TextView print3View;

    private String title;
    /**
     * initViews applies 0 through setSelectPosition, which never notifies, so no callback fires
     * during construction.
     */
    private int selectedPosition = 0;

    private OnSelectResultListener listener;

    public TicketPrintCountSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    public TicketPrintCountSettingView(Context context) {
        this(context, null);
    }

    public TicketPrintCountSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 读取Attributes
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Only index 0 of the styleable is read, as the title. Without that attribute the title
        // stays null, and the title view shows no text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TicketPrintCountSettingLayout);
        title = typedArray.getString(0);
        typedArray.recycle();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Because this view is passed as the root and the layout is attached to it, the inflated
        // children are added directly here, and rootView refers to this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_small_ticket_print_count, this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        titleView = (TextView) rootView.findViewById(R.id.tv_name);
        notPrintView = (TextView) rootView.findViewById(R.id.tv_not_print);
        print1View = (TextView) rootView.findViewById(R.id.tv_print_1);
        print2View = (TextView) rootView.findViewById(R.id.tv_print_2);
        print3View = (TextView) rootView.findViewById(R.id.tv_print_3);

        titleView.setText(title);

        notPrintView.setOnClickListener(this);
        print1View.setOnClickListener(this);
        print2View.setOnClickListener(this);
        print3View.setOnClickListener(this);

        setSelectPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Each branch returns early when its option is already current, so the listener only hears
        // real changes. The current option is also disabled, so it normally gets no clicks.
        switch (v.getId()) {
            case R.id.tv_not_print:
                if (selectedPosition == 0) {
                    return;
                }
                selectedPosition = 0;
                updateEnabledState();
                if (listener != null) {
                    listener.onSelectResult(selectedPosition);
                }
                break;
            case R.id.tv_print_1:
                if (selectedPosition == 1) {
                    return;
                }
                selectedPosition = 1;
                updateEnabledState();
                if (listener != null) {
                    listener.onSelectResult(selectedPosition);
                }
                break;
            case R.id.tv_print_2:
                if (selectedPosition == 2) {
                    return;
                }
                selectedPosition = 2;
                updateEnabledState();
                if (listener != null) {
                    listener.onSelectResult(selectedPosition);
                }
                break;
            case R.id.tv_print_3:
                if (selectedPosition == 3) {
                    return;
                }
                selectedPosition = 3;
                updateEnabledState();
                if (listener != null) {
                    listener.onSelectResult(selectedPosition);
                }
                break;
        }
    }

    /**
     * The current option is disabled and the others are enabled; for example, position 2 disables
     * only print2View. A position outside 0 to 3 enables all four.
     */
    private void updateEnabledState() {
        notPrintView.setEnabled(selectedPosition != 0);
        print1View.setEnabled(selectedPosition != 1);
        print2View.setEnabled(selectedPosition != 2);
        print3View.setEnabled(selectedPosition != 3);
    }

    /**
     * Accepts any int and does not notify the listener.
     */
    public void setSelectPosition(int position) {
        this.selectedPosition = position;
        updateEnabledState();
    }

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        this.listener = listener;
    }

    public interface OnSelectResultListener {
        void onSelectResult(int result);
    }
}
