/*
 * Shows a bottom-anchored dialog with a list of menu rows, each described by a MenuWrapper, plus
 * an optional title, content text and cancel button. The chained setters only store the texts and
 * the menus, and onCreate applies them: it inflates the layout, pins the window to the bottom,
 * wires the views and then shows or hides the header parts. A row click may first mark that row as
 * the only selected one when selection is on. It then calls the dialog-wide MenuClickListener and
 * the row's own listener, and always dismisses the dialog. MenuAdapter reads the same list the
 * dialog fills, picks one of four row layouts from each row's MenuType, and rounds row corners
 * based on the row's position and whether a header is shown.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.AppResources;

/**
 * Bottom dialog showing a list of menu items
 */
public class ActionMenuDialog extends DDDialog {
    private Context mContext;
    /**
     * The same list object that mAdapter holds, so setMenus and addMenu change it in place rather
     * than replacing it, and the adapter keeps seeing the current rows.
     */
    private List<MenuWrapper> mMenus;
    private String mTitle;
    private String mContent;
    private String mCancel;
    private ListView mMenuListView;
    private Button mCancelView;
    private MenuAdapter mAdapter;
    private MenuClickListener mMenuClickListener;

    private LinearLayout mContentLayout;
    private View mTitleView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private View mTitleDivider;
    /**
     * When true, a row click clears every row's selected flag and sets it on the clicked row
     * before any listener runs. It starts false.
     */
    private boolean mIsSelectable;

    public ActionMenuDialog(Context context) {
        this(context, AppResources.style.ddBottomFloatDialog);
    }

    public ActionMenuDialog(Context context, MenuClickListener listener) {
        this(context, AppResources.style.ddBottomFloatDialog);
        // The listener is assigned after the theme constructor has run, so the dialog-wide
        // listener is set from the first click on.
        mMenuClickListener = listener;
    }

    public ActionMenuDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mMenus = new ArrayList<>();
        // The adapter is created here, so menus added before show() are already in the list it
        // will display. mContext must be assigned first because the adapter constructor converts
        // its dp paddings through mContext.
        mAdapter = new MenuAdapter(mMenus);
        mIsSelectable = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initWidget looks up views, and initWidget must run
        // before initContent, which writes into those views.
        setContentView(AppResources.layout.layout_action_menu_dialog);
        setAttributes();
        initWidget();
        initContent();
    }

    private void setAttributes() {
        // The window is full width and only as tall as its content, anchored at the bottom, with
        // the bottom slide animation style.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
        getWindow().setWindowAnimations(AppResources.style.ddBottomDialogAnimStyle);
    }

    private void initWidget() {
        mContentLayout = (LinearLayout) findViewById(AppResources.id.content_layout);
        mContentTv = (TextView) findViewById(AppResources.id.content);
        mCancelView = (Button) findViewById(AppResources.id.cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        mMenuListView = (ListView) findViewById(AppResources.id.list_view);
        // Steps on a row click, in order: update the selection if selection is on, call the
        // dialog-wide listener, call the row's own listener, and then dismiss. Both listeners
        // receive the same position.
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenus != null) {
                    if (mIsSelectable) {
                        setMenuSelected(position);
                    }
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onMenuClick(ActionMenuDialog.this, position);
                    }
                    // The ListView position is used directly as an index into mMenus, because the
                    // adapter's count is mMenus.size() and no header views are added to the list.
                    MenuWrapper menu = mMenus.get(position);
                    if (menu != null && menu.getClickListener() != null) {
                        menu.getClickListener().onClick(ActionMenuDialog.this, position);
                    }

                }
                // The dialog dismisses after every row click, whatever the listeners did.
                dismiss();
            }
        });
        mMenuListView.setAdapter(mAdapter);
        mTitleView = findViewById(AppResources.id.title_layout);
        mTitleTv = (TextView) findViewById(AppResources.id.title);
        mTitleDivider = findViewById(AppResources.id.title_layout_divider);
    }

    private void setMenuSelected(int position) {
        // Sets single selection: every non-null row is cleared, and then only the chosen one is
        // set. For example, with three rows and position 1, rows 0 and 2 become unselected and row
        // 1 selected. A position outside 0..size-1 or an empty list changes nothing.
        if (mMenus != null && !mMenus.isEmpty() && position >= 0 && position < mMenus.size()) {
            for (MenuWrapper menuWrapper : mMenus) {
                if (menuWrapper == null) {
                    continue;
                }
                menuWrapper.setSelected(false);
            }
            MenuWrapper selectedMenuWrapper = mMenus.get(position);
            if (selectedMenuWrapper != null) {
                selectedMenuWrapper.setSelected(true);
            }
            if (mAdapter != null) {
                // A refresh rebinds the visible rows, so the tip styling and colours in the bind
                // methods reflect the new selection.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only from onCreate, so title, content and cancel text set after the dialog is created
     * are not shown. The divider shows when either a title or content is shown, and the same flag
     * tells the adapter whether a header sits above the first row.
     */
    private void initContent() {
        boolean hasTitle = false;
        boolean hasContent = false;
        if (!TextUtils.isEmpty(mTitle) && mTitleTv != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
            hasTitle = true;
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        // When no cancel text was given, the button keeps the text from the layout.
        if (!TextUtils.isEmpty(mCancel)) {
            if (mCancelView != null) {
                mCancelView.setText(mCancel);
            }
        }

        if (!TextUtils.isEmpty(mContent) && mContentTv != null && mContentLayout != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            mContentTv.setText(mContent);
            hasContent = true;
        } else {
            mContentLayout.setVisibility(View.GONE);
        }

        // For example, with no title and no content the divider is hidden and hasHeader becomes
        // false, so row 0 gets the top-rounded background.
        if (!hasContent && !hasTitle) {
            mTitleDivider.setVisibility(View.GONE);
        } else {
            mTitleDivider.setVisibility(View.VISIBLE);
        }

        if (mAdapter != null) {
            mAdapter.setHasHeader(hasTitle || hasContent);
        }
    }

    /**
     * The setters only store the value and return this for chaining. The values are read once, in
     * initContent.
     */
    public ActionMenuDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ActionMenuDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public ActionMenuDialog setCancelText(String cancelText) {
        mCancel = cancelText;
        return this;
    }

    /**
     * A null menu is ignored. Notifying the adapter refreshes the list if the dialog is already
     * showing.
     */
    public ActionMenuDialog addMenu(MenuWrapper menu) {
        if (mMenus == null) {
            mMenus = new ArrayList<>();
        }
        if (menu != null) {
            mMenus.add(menu);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Replaces the rows in place, keeping the list object the adapter holds. A null or empty
     * argument leaves the dialog with no rows.
     */
    public ActionMenuDialog setMenus(List<MenuWrapper> menus) {
        if (mMenus == null) {
            mMenus = new ArrayList<MenuWrapper>();
        } else {
            mMenus.clear();
        }
        if (menus != null && !menus.isEmpty()) {
            mMenus.addAll(menus);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ActionMenuDialog setCancelListener(OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    public ActionMenuDialog setMenuClickListener(MenuClickListener listener) {
        mMenuClickListener = listener;
        return this;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    /**
     * Affects only later clicks. Rows already flagged as selected stay flagged.
     */
    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }

    /**
     * Binds MenuWrapper rows to one of four layouts. It reports each row's MenuType ordinal as its
     * view type, so the ListView only hands back a recycled view of the same layout and the holder
     * cast from its tag matches.
     */
    class MenuAdapter extends BaseAdapter {
        private List<MenuWrapper> menus;
        private int sidePadding;
        private int verticalPadding;
        private boolean hasHeader;

        public MenuAdapter(List<MenuWrapper> menus) {
            this.menus = menus;
            // Pixel paddings converted from 6dp and 1dp, used only for the highlighted tip of a
            // selected row in the left-icon layout.
            sidePadding = ActivityUtils.dp2px(mContext, 6.0f);
            verticalPadding = ActivityUtils.dp2px(mContext, 1.0f);
            // Starts true, so the first row is not top-rounded unless initContent reports that
            // neither title nor content is shown.
            hasHeader = true;
        }

        public void setHasHeader(boolean hasHeader) {
            this.hasHeader = hasHeader;
        }

        @Override
        public int getCount() {
            return menus != null ? menus.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getMenu(position);
        }

        public MenuWrapper getMenu(int index) {
            return menus.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the enum ordinal, so it stays in the range 0 to getViewTypeCount()
            // - 1 that the ListView requires.
            return menus != null ? menus.get(position).menuType.ordinal() : -1;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per MenuType constant, four in all.
            return MenuWrapper.MenuType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            NormalHolder holder = null;
            ListHolder listHolder = null;
            ListLeftHolder listLeftHolder = null;
            SampleHolder sampleHolder = null;
            int type = getItemViewType(position);

            // A new view gets the holder for its layout stored in its tag. A recycled view's tag
            // is cast back by the same type test, so the holder and the layout always match.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT.ordinal()) {
                    view = inflater.inflate(getNormalItemLayout(), null);
                    holder = new NormalHolder();
                    holder.icon = (IconFontTextView) view.findViewById(AppResources.id.icon);
                    holder.nameView = (TextView) view.findViewById(AppResources.id.name);
                    holder.tipView = (TextView) view.findViewById(AppResources.id.tip_content);
                    view.setTag(holder);
                } else if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_RIGHT.ordinal()) {
                    view = inflater.inflate(getListItemLayout(), null);
                    listHolder = new ListHolder();
                    listHolder.nameView = (TextView) view.findViewById(AppResources.id.item_name);
                    listHolder.tipView = (TextView) view.findViewById(AppResources.id.item_tip);
                    listHolder.rightIcon = (IconFontTextView) view.findViewById(AppResources.id.item_right_icon);
                    view.setTag(listHolder);
                } else if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT_DLINE.ordinal()) {
                    view = inflater.inflate(getListLeftItemLayout(), null);
                    listLeftHolder = new ListLeftHolder();
                    listLeftHolder.nameView = (TextView) view.findViewById(AppResources.id.item_name);
                    listLeftHolder.tipView = (TextView) view.findViewById(AppResources.id.item_tip);
                    listLeftHolder.leftIcon = (IconFontTextView) view.findViewById(AppResources.id.item_left_icon);
                    view.setTag(listLeftHolder);

                } else if (type == MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER.ordinal()) {
                    view = inflater.inflate(getSampleItemLayout(), null);
                    sampleHolder = new SampleHolder();
                    sampleHolder.titleView = (TextView) view.findViewById(AppResources.id.action_name);
                    view.setTag(sampleHolder);
                }
            } else {
                if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT.ordinal()) {
                    holder = (NormalHolder) view.getTag();
                } else if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_RIGHT.ordinal()) {
                    listHolder = (ListHolder) view.getTag();
                } else if (type == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT_DLINE.ordinal()) {
                    listLeftHolder = (ListLeftHolder) view.getTag();
                } else if (type == MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER.ordinal()) {
                    sampleHolder = (SampleHolder) view.getTag();
                }
            }

            // At most one holder was filled above, chosen by the row type, and the matching bind
            // method is called for it.
            MenuWrapper menu = menus.get(position);
            if (menu != null) {
                if (holder != null) {
                    bindNormalHolder(holder, menu);
                } else if (listHolder != null) {
                    bindListHolder(listHolder, menu);
                } else if (listLeftHolder != null) {
                    bindListLeftHolder(listLeftHolder, menu);
                } else if (sampleHolder != null) {
                    bindSampleHolder(sampleHolder, menu);
                }
            }

            int size = getCount();
            // The last row always gets the bottom-rounded background. The first row gets top
            // rounding only when no header sits above it, and all other rows stay square. For
            // example, with a single row and no header, position 0 is also the last row, so the
            // bottom-rounded case wins.
            if (size > 0 && position == (size - 1)) {
                view.setBackgroundResource(AppResources.drawable.bg_corner_12_bottom_selector);
            } else if (size > 0 && position == 0 && !hasHeader) {
                view.setBackgroundResource(AppResources.drawable.bg_corner_12_top_selector);
            } else {
                view.setBackgroundResource(AppResources.drawable.bg_12_no_stroke_selector);
            }
            return view;
        }

        /**
         * 获取layout_normal_menu_item layout
         */
        private int getNormalItemLayout() {
            return AppResources.layout.layout_normal_menu_item;
        }

        /**
         * init menu item of layout_normal_menu_item layout
         */
        private void bindNormalHolder(NormalHolder holder, MenuWrapper menu) {
            // In this layout the title goes into the icon-font view and the subtitle into the
            // name. A resource id greater than 0 takes precedence over the plain string.
            if (holder != null && menu != null) {
                if (menu.titleResId > 0) {
                    holder.icon.setText(mContext.getResources().getString(menu.titleResId));
                } else {
                    holder.icon.setText(menu.title);
                }
                if (menu.subtitleResId > 0) {
                    holder.nameView.setText(mContext.getResources().getString(menu.subtitleResId));
                } else {
                    holder.nameView.setText(menu.subtitle);
                }
                int defaultTextColor = mContext.getResources()
                                               .getColor(AppResources.color.ui_common_level1_base_color);
                // Both branches set a colour, so the row's textColor is always applied and a
                // recycled view never keeps the previous row's colour.
                if (menu.textColor != defaultTextColor) {
                    holder.nameView.setTextColor(menu.textColor);
                } else {
                    holder.nameView.setTextColor(defaultTextColor);
                }
                holder.tipView.setText(menu.tip);
                holder.tipView.setVisibility(menu.tipVisible ? View.VISIBLE : View.GONE);
                // A selected row shows its tip as a highlighted pill at 13sp with padding, green
                // unless the row has its own tip colour resource. An unselected row shows a plain
                // 18sp tip with no background or padding, in the level4 colour unless overridden.
                // Each branch sets all four properties so recycled views are fully reset.
                if (menu.isSelected()) {
                    int color = AppResources.color.ui_common_green1_color;
                    if (menu.getTipColorResId() > 0) {
                        color = menu.getTipColorResId();
                    }
                    holder.tipView.setTextColor(mContext.getResources().getColor(color));
                    holder.tipView.setBackgroundResource(AppResources.drawable.bg_tips_high_light);
                    holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    holder.tipView.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
                } else {
                    int color = AppResources.color.ui_common_level4_base_color;
                    if (menu.getTipColorResId() > 0) {
                        color = menu.getTipColorResId();
                    }
                    holder.tipView.setTextColor(mContext.getResources().getColor(color));
                    holder.tipView.setBackgroundDrawable(null);
                    holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.tipView.setPadding(0, 0, 0, 0);
                }
            }
        }

        /**
         * 获取layout_list_menu_item layout
         * 图标在右侧
         */
        private int getListItemLayout() {
            return AppResources.layout.layout_list_menu_item;
        }

        /**
         * 获取layout_list_menu_item_left layout
         */
        private int getListLeftItemLayout() {
            return AppResources.layout.layout_list_menu_item_left;
        }

        /**
         * init menu item of layout_list_menu_item layout
         */
        private void bindListHolder(ListHolder holder, MenuWrapper menu) {
            // In the right-icon layout the icon is visible only on the selected row, and both the
            // name and the tip turn blue. Unselected rows hide the icon and use the level1 and
            // level4 colours.
            if (holder != null && menu != null) {
                if (menu.titleResId > 0) {
                    holder.rightIcon.setText(mContext.getResources().getString(menu.titleResId));
                } else if (!TextUtils.isEmpty(menu.title)) {
                    holder.rightIcon.setText(menu.title);
                }
                if (menu.subtitleResId > 0) {
                    holder.nameView.setText(mContext.getResources().getString(menu.subtitleResId));
                } else {
                    holder.nameView.setText(menu.subtitle);
                }
                holder.tipView.setText(menu.tip);
                holder.tipView.setVisibility(menu.tipVisible ? View.VISIBLE : View.GONE);
                if (menu.isSelected()) {
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(mContext.getResources()
                                                         .getColor(AppResources.color.ui_common_blue1_color));
                    holder.tipView.setTextColor(mContext.getResources()
                                                        .getColor(AppResources.color.ui_common_blue1_color));
                } else {
                    holder.rightIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(mContext.getResources()
                                                         .getColor(AppResources.color.ui_common_level1_base_color));
                    holder.tipView.setTextColor(mContext.getResources()
                                                        .getColor(AppResources.color.ui_common_level4_base_color));
                }
            }
        }

        /**
         * init menu item of layout_list_menu_item_left layout
         */
        private void bindListLeftHolder(ListLeftHolder holder, MenuWrapper menu) {
            // The left-icon two-line layout maps the texts the same way, but the icon is always
            // visible and the colours are fixed, so the selected flag has no effect here.
            if (holder != null && menu != null) {
                if (menu.titleResId > 0) {
                    holder.leftIcon.setText(mContext.getResources().getString(menu.titleResId));
                } else if (!TextUtils.isEmpty(menu.title)) {
                    holder.leftIcon.setText(menu.title);
                }
                if (menu.subtitleResId > 0) {
                    holder.nameView.setText(mContext.getResources().getString(menu.subtitleResId));
                } else {
                    holder.nameView.setText(menu.subtitle);
                }
                holder.tipView.setText(menu.tip);
                holder.tipView.setVisibility(menu.tipVisible ? View.VISIBLE : View.GONE);
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(mContext.getResources()
                                                     .getColor(AppResources.color.ui_common_level1_base_color));
                holder.tipView.setTextColor(mContext.getResources()
                                                    .getColor(AppResources.color.ui_common_level4_base_color));
            }
        }

        /**
         * 获取layout_sample_menu_item layout
         */
        private int getSampleItemLayout() {
            return AppResources.layout.layout_sample_menu_item;
        }

        /**
         * init menu item of layout_sample_menu_item layout
         */
        private void bindSampleHolder(SampleHolder holder, MenuWrapper menu) {
            // The centred layout shows only the subtitle. The title and tip are not used.
            if (holder != null && menu != null) {
                if (menu.subtitleResId > 0) {
                    holder.titleView.setText(mContext.getResources().getString(menu.subtitleResId));
                } else {
                    holder.titleView.setText(menu.subtitle);
                }

                int defaultTextColor = mContext.getResources()
                                               .getColor(AppResources.color.ui_common_level1_base_color);
                if (menu.textColor != defaultTextColor) {
                    holder.titleView.setTextColor(menu.textColor);
                } else {
                    holder.titleView.setTextColor(defaultTextColor);
                }
            }
        }

        class SampleHolder {
            TextView titleView;
        }

        class NormalHolder {
            IconFontTextView icon;
            TextView nameView;
            TextView tipView;
        }

        class ListHolder {
            TextView nameView;
            TextView tipView;
            IconFontTextView rightIcon;
        }

        /**
         * 图标在左侧
         */
        class ListLeftHolder {
            TextView nameView;
            TextView tipView;
            IconFontTextView leftIcon;
        }
    }

    /**
     * Data for one row. title is the text placed in the icon-font view of the icon layouts, and
     * subtitle is the row's name. New rows default to the left-icon type and the level1 text
     * colour, read from the application's resources through AppContext2.
     */
    public static class MenuWrapper {
        private String title;
        private String subtitle;
        /**
         * Resource ids are used only when greater than 0, and 0 means unset. Otherwise the bind
         * methods fall back to the plain strings.
         */
        private int titleResId;
        private int subtitleResId;
        private boolean selected;
        private String tip;
        private boolean tipVisible = true;
        /**
         * A resolved colour value, unlike tipColorResId, which is a colour resource id resolved at
         * bind time.
         */
        private int textColor;
        private int tipColorResId;
        private DialogInterface.OnClickListener clickListener;
        /**
         * Decides the row layout. Its ordinal is also the adapter's view type.
         */
        private MenuType menuType;

        public MenuWrapper(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
            menuType = MenuType.MENU_TYPE_ICON_LEFT;
            textColor = AppContext2.getInstance().getApplication().getResources()
                                   .getColor(AppResources.color.ui_common_level1_base_color);
        }

        public MenuWrapper(int titleResId, int subtitleResId) {
            this.titleResId = titleResId;
            this.subtitleResId = subtitleResId;
            menuType = MenuType.MENU_TYPE_ICON_LEFT;
            textColor = AppContext2.getInstance().getApplication().getResources()
                                   .getColor(AppResources.color.ui_common_level1_base_color);
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        /** Whether the row shows its tip; it does unless this turns it off. */
        public void setTipVisible(boolean tipVisible) {
            this.tipVisible = tipVisible;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changing the flag does not refresh the list by itself. setMenuSelected calls
         * notifyDataSetChanged afterwards.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getTipColorResId() {
            return tipColorResId;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public DialogInterface.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setMenuType(MenuType menuType) {
            this.menuType = menuType;
        }

        /**
         * Each constant has its own layout and bind method in getView. The ordinal is used as the
         * view type, so the number of constants equals getViewTypeCount.
         */
        public enum MenuType {
            MENU_TYPE_ICON_LEFT, // 图标在左侧
            MENU_TYPE_ICON_RIGHT, // 图标在右侧
            MENU_TYPE_GRAVITY_CENTER, // 居中显示
            MENU_TYPE_ICON_LEFT_DLINE // 图标在左侧
        }
    }

    /**
     * Dialog-wide click callback. It receives the clicked position before the row's own listener
     * runs and before the dialog dismisses.
     */
    public interface MenuClickListener {
        void onMenuClick(DialogInterface dialog, int position);
    }
}
