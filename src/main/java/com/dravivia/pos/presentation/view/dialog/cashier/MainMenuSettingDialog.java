/*
 * Shows an editable two-grid menu layout: the top grid holds the main group of menu entries and
 * the bottom grid the extra group. The edit button toggles edit mode, which shows the finish
 * button, tells both adapters to redraw in edit style and enables long-press dragging in the top
 * grid. When an adapter reports an item's edit button, onEidtClick moves that item between the two
 * lists and flips its canEdit code. Both lists are plain fields that the adapters hold by
 * reference, so every move only needs a notifyDataSetChanged on both. The result is not returned
 * anywhere; dismissing only logs the top list.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.ItemTouchHelperAdapter;
import com.dravivia.pos.presentation.view.adapter.cashier.MainMenuListAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class MainMenuSettingDialog extends BaseDialog implements View.OnClickListener , MainMenuListAdapter.OnEditBtnClickCallback{

    private RecyclerView topRecyclerView;
    private RecyclerView bottomRecyclerView;
    private MainMenuListAdapter topAdapter;
    private MainMenuListAdapter bottomAdapter;

    private TextView editButton;
    private TextView finishButton;


    /**
     * Both lists are handed to their adapters as the same objects, so onEidtClick can move items
     * between them directly and then just refresh.
     */
    private List<MenuItem> topMenuItems = new ArrayList<>();
    private List<MenuItem> bottomMenuItems = new ArrayList<>();

    /**
     * Kept as a field because toggleEditMode flips its drag flag; it is attached only to the top
     * RecyclerView.
     */
    private SimpleItemTouchHelperCallback touchHelperCallback;


    /**
     * Starts false, so the grids first show in view mode and the finish button keeps its layout
     * visibility until the first toggle.
     */
    private boolean editMode = false;

    public MainMenuSettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initHeader();

        initTopList();

        initBottomList();
    }

    private void initHeader() {
        bindCloseView(R.id.rl_dialog_close);

        // Dismissing only logs the top list; the edited order is not saved or returned from here.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.d("mMenuItems = " + topMenuItems);
            }
        });

        editButton = (TextView) findViewById(R.id.tv_edit_btn);

        editButton.setOnClickListener(MainMenuSettingDialog.this);

        finishButton = (TextView) findViewById(R.id.tv_finish_btn);

        finishButton.setOnClickListener(MainMenuSettingDialog.this);

    }

    private void initTopList() {
        topRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_top);

        // Five columns; the decoration below is given the same span count of 5 so its spacing
        // matches the grid.
        GridLayoutManager manager = new GridLayoutManager(getHostContext(), 5);
        topRecyclerView.setLayoutManager(manager);

        // 更新间距
        topRecyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(5, (int) resources.getDimension(R.dimen.dp_8),  (int) resources.getDimension(R.dimen.dp_16)));
        topRecyclerView.setHasFixedSize(true);

        // Clearing first keeps a repeated initView from appending a second copy of the default
        // items.
        topMenuItems.clear();
        topMenuItems.addAll(MenuItem.getMainGroupMenus());

        topAdapter = new MainMenuListAdapter(context, 0, topMenuItems);
        topAdapter.setEditCallback(this);
        topRecyclerView.setAdapter(topAdapter);

        // Dragging starts off and is switched on only by toggleEditMode.
        touchHelperCallback = new SimpleItemTouchHelperCallback(topAdapter);
        touchHelperCallback.setDragEnabled(false);
        // 使用ItemTouchHelper
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
        // 绑定RecyclerView
        touchHelper.attachToRecyclerView(topRecyclerView);
    }

    /**
     * Unlike the top grid, no ItemTouchHelper is attached here, so bottom items can only move
     * through the edit button callback.
     */
    private void initBottomList() {
        bottomRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_bottom);

        GridLayoutManager manager = new GridLayoutManager(getHostContext(), 5);
        bottomRecyclerView.setLayoutManager(manager);

        // 更新间距
        bottomRecyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(5, (int) resources.getDimension(R.dimen.dp_8),  (int) resources.getDimension(R.dimen.dp_16)));
        bottomRecyclerView.setHasFixedSize(true);

        bottomMenuItems.clear();
        bottomMenuItems.addAll(MenuItem.getMoreGroupMenus());

        bottomAdapter = new MainMenuListAdapter(context, 0, bottomMenuItems);
        bottomAdapter.setEditCallback(this);
        bottomRecyclerView.setAdapter(bottomAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_menu_setting;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.tv_edit_btn:{
                toggleEditMode();

            }
            break;

            case R.id.tv_finish_btn:{
                closeDialog();
            }
            break;
        }
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Each call flips the mode, swaps the edit button label between edit and cancel-edit, and
     * shows or hides the finish button.
     */
    private void toggleEditMode(){
        if (!editMode){
            editMode = true;
            editButton.setText(resources.getString(R.string.txt_tv_main_menu_setting_cancel_edit));
            finishButton.setVisibility(View.VISIBLE);
        } else {
            editMode = false;
            editButton.setText(resources.getString(R.string.txt_tv_main_menu_setting_edit));
            finishButton.setVisibility(View.GONE);
        }

        // The flag is read on each new gesture through isLongPressDragEnabled and
        // getMovementFlags, so the change applies from the next long press.
        touchHelperCallback.setDragEnabled(editMode);

        topAdapter.setEditMode(editMode);
        bottomAdapter.setEditMode(editMode);
        // Full refreshes are needed because edit mode changes how every cell is drawn, not a
        // single item.
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
    }


    /**
     * Forwards drag gestures to an ItemTouchHelperAdapter; the dragEnabled flag decides whether a
     * long press starts a drag at all.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final ItemTouchHelperAdapter adapter;

        private boolean dragEnabled = false;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            // With dragEnabled, all four drag directions are allowed so items can move anywhere in
            // the grid; otherwise no drag direction. Swipe directions are always 0.
            return makeMovementFlags(dragEnabled ? (ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
            // dragged view at its new position.
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return dragEnabled;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The base call resets the dragged view's state first, then the adapter gets its own
            // hook for restoring item appearance.
            super.clearView(recyclerView, viewHolder);
            adapter.onClearView(recyclerView, viewHolder);
        }

        public void setDragEnabled(boolean dragEnabled) {
            this.dragEnabled = dragEnabled;
        }
    }

    /**
     * 主目录
     */
    public enum MainMenu{
        /**
         * Display names and numeric ids; MenuItem copies both values when the default groups are
         * built.
         */
        CASHIER("收银", 1),
        COMMODITY("商品", 2),
        REPORT("报表", 3),
        MEMBER("会员", 4),
        SETTING("设置", 5),
        MARKETING("营销", 6),
        TAKEOUT("外卖", 7),
        MORE("更多", 8),
        RENEW("续费", 9);

        private String name;
        private int id;

        MainMenu(String name, int id){
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so these setters change the value for every
         * user of the constant in the process.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * 目录Item
     */
    public static class MenuItem{
        private int menuId;

        private String menuName;

        /**
         * onEidtClick flips 1 and 2 when it moves an item between lists; items with 0 are never
         * moved.
         */
        private int canEdit; // 0 : 不允许操作  1：往上移动  2 ： 往下移动

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public int getCanEdit() {
            return canEdit;
        }

        public void setCanEdit(int canEdit) {
            this.canEdit = canEdit;
        }

        public MenuItem(int menuId, String menuName, int canEdit) {
            this.menuId = menuId;
            this.menuName = menuName;
            this.canEdit = canEdit;
        }

        /**
         * The first two entries have code 0 and stay fixed in the top grid; the other four have
         * code 2 and can be moved down.
         */
        public static List<MenuItem> getMainGroupMenus(){
            List<MenuItem> items = new ArrayList<>();

            items.add(new MenuItem(MainMenu.CASHIER.getId(), MainMenu.CASHIER.getName(), 0));
            items.add(new MenuItem(MainMenu.COMMODITY.getId(), MainMenu.COMMODITY.getName(), 0));

            items.add(new MenuItem(MainMenu.REPORT.getId(), MainMenu.REPORT.getName(), 2));
            items.add(new MenuItem(MainMenu.MEMBER.getId(), MainMenu.MEMBER.getName(), 2));
            items.add(new MenuItem(MainMenu.SETTING.getId(), MainMenu.SETTING.getName(), 2));
            items.add(new MenuItem(MainMenu.MARKETING.getId(), MainMenu.MARKETING.getName(), 2));

            return items;
        }

        /**
         * Both entries have code 1, so each can be moved up into the top grid.
         */
        public static List<MenuItem> getMoreGroupMenus(){
            List<MenuItem> items = new ArrayList<>();

            items.add(new MenuItem(MainMenu.MORE.getId(), MainMenu.MORE.getName(), 1));
            items.add(new MenuItem(MainMenu.RENEW.getId(), MainMenu.RENEW.getName(), 1));

            return items;
        }

        @Override
        public String toString() {
            return "MenuItem{" +
                    "menuId=" + menuId +
                    ", menuName='" + menuName + '\'' +
                    ", canEdit=" + canEdit +
                    '}';
        }
    }

    /**
     * Called by either adapter; it uses the item's canEdit code, not which grid it was clicked in,
     * to choose the direction.
     */
    @Override
    public void onEidtClick(MenuItem item) {
        if (item == null) {
            return;
        }

        // Example: RENEW has code 1, so it is removed from the bottom list, set to 2 and appended
        // as the last top item; clicking it again sends it back with code 1. remove matches by
        // object identity, because MenuItem does not override equals.
        if (item.getCanEdit() == 1){ // 往上移动
            bottomMenuItems.remove(item);
            item.setCanEdit(2);
            topMenuItems.add(item);
        } else if (item.getCanEdit() == 2){
            topMenuItems.remove(item);
            item.setCanEdit(1);
            bottomMenuItems.add(item);
        }

        // Both grids change on every move, so both are refreshed.
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
    }
}
