/*
 * Hosts a picker limited to pinned conversations. It reuses the recent-chat component and sets the
 * extras chat select type 3, chat_only_top true and no current user before mounting. It shares the
 * group picker's layout and event flow. A check event opens the confirm page with a count title,
 * and a finish event closes the page.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatContactSelectComponent;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatRecentContactSelectComponent;

import taurus.AppResources3;
import taurus.ItemData;
import taurus.Router;

public class ChatTopSelectActivity extends ContactSelectBaseActivity implements IEventHandler, HeaderWidget.ItemClickListener {

    private ChatContactSelectComponent chatContactSelectComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("chatSelectType", 3);
        // This flag and type 3 are in the extras when the component is mounted below. That is how
        // the same recent-chat component is told to list only pinned chats.
        getIntent().putExtra("chat_only_top", true);
        getIntent().putExtra("showMeInContactListKey", false);
        chatContactSelectComponent = new ChatRecentContactSelectComponent(this);
        chatContactSelectComponent.onComponentMounted(this, getIntent().getExtras());
        chatContactSelectComponent.setDispatchParent(mEventProcessor);
        //initially data
        initData();
        initView();
        setHeaderMenuClickListener(this);
    }

    private void initView() {
        // Uses the resource-id overload of setTitle, so the title does not depend on any params.
        setTitle(AppResources3.StringResource.chat_select_top_conv_title);
        FrameLayout frameLayout = (FrameLayout) findViewById(AppResources3.IdResource.fr_recent_chat_container);
        frameLayout.addView(chatContactSelectComponent.getView().getContentView());
        // The confirm bar starts visible only for multiple choice without choosing group members.
        // The base observer may change this later.
        addContactSelectConfirmComponentView((FrameLayout) findViewById(AppResources3.IdResource.fr_chat_contact_confirm_container), selectExternalParams.supportMultiChoose && !selectExternalParams.chooseGroupMember);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutResource.activity_chat_group_select;
    }


    @Override
    public boolean handleEvent(ItemData event) {
        // Only check and finish events are acted on here. Transfer-contact events, which the base
        // handler would use, are ignored.
        if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK")) {
            // Without focus, for example while the confirm page is already on top, a check event
            // opens nothing.
            if (hasWindowFocus()) {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The selection count becomes the confirm page title, for example "5" for five
                // picked items.
                selectExternalParams.selectInnerPageTitle = String.format(getResources().getString(AppResources3.StringResource.selected_num), "" + mActivityDataHelper.getViewModel().getContactSelectData().getValue().size());
                bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
                // The handler is unregistered just around the navigation call and registered again
                // afterwards.
                mEventProcessor.unregisterEventHandler(this);
                Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle).withTransition(AppResources3.AnimRes.bottom_in_animation, AppResources3.AnimRes.no_animation).navigation(this);
                mEventProcessor.registerEventHandler(this);
            }
        } else if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
        }
        return false;
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        // A header menu click leaves this activity unregistered from the event processor.
        mEventProcessor.unregisterEventHandler(this);
        return false;
    }
}
