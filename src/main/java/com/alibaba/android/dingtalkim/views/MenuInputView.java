/*
 * A bar of custom chat-menu buttons that are built from a list of button models, with an optional
 * switch back to the keyboard. setData replaces the buttons, and each one gets an equal share of
 * the row. A click on a type-1 button opens a popup list of its sub-items, and any other non-null
 * type is passed to the registered OnButtonClickListener. Popups are created lazily, cached per
 * button model, and dismissed and dropped whenever the buttons are replaced. Clicks are reported
 * to the user tracker only after setConversation has supplied a conversation.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.models.idl.CustomButtonModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.ResourceIds;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;

public class MenuInputView extends FrameLayout {

    /**
     * Only the views added by setData, so that clearButtons removes exactly these and leaves any
     * other children that the layout put in the container.
     */
    private final List<View> buttonViews = new ArrayList<View>();
    /**
     * Popup per type-1 button, built on its first click and reused on later clicks; emptied by
     * clearButtons.
     */
    private final Map<CustomButtonModel, ListPopupWindow> menuWindows = new HashMap<CustomButtonModel, ListPopupWindow>();

    private OnButtonClickListener buttonClickListener;

    private Conversation conversation;

    /**
     * Shared by every button view; the button's model travels in the view tag.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof CustomButtonModel)) {
                return;
            }

            // A top-level click is tracked whatever its type, even when no listener is set or the
            // type is null.
            CustomButtonModel button = (CustomButtonModel) v.getTag();
            handleButtonClick(v, button);
            trackClick(button);
        }
    };

    public MenuInputView(Context context) {
        super(context);
        initView();
    }

    public MenuInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MenuInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), ResourceIds.LayoutIds.menu_input_view, this);
    }

    // 按钮点击回调
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    // 切换到文本输入点击回调
    public void setOnSwitchToKeybordClickListener(View.OnClickListener listener) {
        findViewById(ResourceIds.IdRes.switch_to_keybord).setOnClickListener(listener);
    }

    // 取消弹出所有菜单
    public void dismissAllMenu() {
        // A window that throws on dismiss is logged and skipped, so the rest of the windows are
        // still dismissed.
        Set<CustomButtonModel> buttons = menuWindows.keySet();
        for (CustomButtonModel button : buttons) {
            ListPopupWindow window = menuWindows.get(button);
            if (window != null) {
                try {
                    window.dismiss();
                } catch (Throwable e) {
                    TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"MenuInputView dismissAllMenu failed, error=", e.getMessage()}));
                }
            }
        }
    }

    // 显示或隐藏键盘切换按钮
    public void showSwitchKeyboard(boolean show) {
        findViewById(ResourceIds.IdRes.switch_to_keybord).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setData(List<CustomButtonModel> buttons) {
        // Old buttons and popups are cleared before the null check, so passing null or an empty
        // list leaves an empty bar with every menu closed.
        ViewGroup container = (ViewGroup) findViewById(ResourceIds.IdRes.menu_input);
        clearButtons(container);
        if (buttons == null || buttons.size() <= 0) {
            return;
        }
        for (CustomButtonModel button : buttons) {
            View view = inflate(getContext(), ResourceIds.LayoutIds.menu_input_button, null);
            // Width 0 with weight 1 splits the row evenly; for example, three buttons each get a
            // third of the container width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            view.setLayoutParams(lp);
            TextView text = (TextView) view.findViewById(ResourceIds.IdRes.button_text);
            // An empty label leaves whatever text the button layout already has.
            if (!TextUtils.isEmpty(button.label)) {
                text.setText(button.label);
            }
            // Type 1 marks a button that owns a sub-menu, and it gets the menu background so that
            // it looks different.
            if (button.type != null && button.type == 1) {
                text.setBackgroundDrawable(getResources().getDrawable(ResourceIds.DrawableIds.menu_input_menu_button_bg));
            }

            // The tag is what itemClickListener reads to find the model.
            view.setTag(button);
            view.setOnClickListener(itemClickListener);
            container.addView(view);
            buttonViews.add(view);
        }
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private void clearButtons(ViewGroup container) {
        for (View view : buttonViews) {
            container.removeView(view);
        }
        buttonViews.clear();

        // Menus are dismissed before the map is cleared; clearing first would lose the only
        // references to windows that are still showing.
        dismissAllMenu();
        menuWindows.clear();
    }

    private void handleButtonClick(View v, CustomButtonModel button) {
        // A button with no type does nothing on click.
        if (button.type == null) {
            return;
        }

        if (button.type != 1) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(button, this);
            }
        } else {
            showSubMenu(v, button);
        }
    }

    private void trackClick(CustomButtonModel button) {
        // With no conversation set, nothing is tracked, because the peer id is needed for botUid.
        if (conversation == null || button == null) {
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("uid", String.valueOf(UserEngineInterface.getInterfaceImpl().getCurrentUid()));
        args.put("botUid", String.valueOf(conversation.getPeerId()));
        args.put("label", button.label);
        args.put("buttonId", button.buttonId);
        UserTracker.get().ctrlClicked("Page_IP_ServiceWindow_ImMenu_Click", args);
    }

    private void showSubMenu(View v, final CustomButtonModel button) {
        // A button with no sub-items shows no popup.
        if (v == null || button == null || button.subMenu == null || button.subMenu.size() <= 0) {
            return;
        }

        // The popup and its item handler are built once per button, so the anchor stays the view
        // that was clicked first.
        ListPopupWindow window = menuWindows.get(button);
        if (window == null) {
            window = new ListPopupWindow(getContext());
            window.setAdapter(new SubMenuAdapter(button.subMenu));

            window.setWidth((int) getResources().getDimension(ResourceIds.DimenIds.menu_input_menu_width));
            window.setHeight(LayoutParams.WRAP_CONTENT);
            window.setModal(true);
            window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against positions outside the sub-item list; a sub-item is tracked
                    // only when a listener is present to handle it.
                    if (button.subMenu == null || position < 0 || position >= button.subMenu.size()) {
                        return;
                    }
                    if (buttonClickListener != null) {
                        buttonClickListener.onButtonClick(button.subMenu.get(position), MenuInputView.this);
                        trackClick(button.subMenu.get(position));
                    }
                }
            });
            window.setAnchorView(v);
            menuWindows.put(button, window);
        }

        // A failure to show is only logged, so a click never throws out of the view.
        try {
            window.show();
        } catch (Throwable e) {
            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"MenuInputView showPopupMenu failed, error=", e.getMessage()}));
        }
    }

    /**
     * 自定义按钮点击回调
     */
    public interface OnButtonClickListener {
        /**
         * 回调某个按钮被点击事件，每次就最小item响应的事件
         *
         * @param button 被点击的自定义按钮
         * @param view   MenuInputView 实例
         */
        void onButtonClick(CustomButtonModel button, MenuInputView view);
    }

    /**
     * Lists a button's sub-items; a null list shows as no rows.
     */
    class SubMenuAdapter extends BaseAdapter {

        private final List<CustomButtonModel> items;

        SubMenuAdapter(List<CustomButtonModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the list supplies a convertView.
            View view = convertView;
            if (view == null) {
                view = View.inflate(getContext(), ResourceIds.LayoutIds.menu_input_menu_item, null);
            }
            TextView text = (TextView) view.findViewById(ResourceIds.IdRes.item_text);
            if (items != null && position >= 0 && position < items.size()) {
                CustomButtonModel item = items.get(position);
                if (item != null && !TextUtils.isEmpty(item.label)) {
                    text.setText(item.label);
                } else {
                    // Text is reset for a null item or an empty label, so a reused row never keeps
                    // an earlier label.
                    text.setText("");
                }
            } else {
                text.setText("");
            }
            return view;
        }
    }
}
