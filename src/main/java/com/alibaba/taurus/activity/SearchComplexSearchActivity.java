/*
 * Runs the combined search screen: it mounts a SearchComplexSearchComponent into the layout's
 * container and turns the component's item events into navigation to profiles, organizations,
 * chats, groups and apps. The component's events go to the EventProcessor that
 * SearchActivityDataHelper creates, so initData has to run before initView. Staff row actions
 * (message, call, staff page) first read the staff's VisibilityModel, and a blocked action shows
 * that restriction's message instead. The tips listener registered in onCreate keeps the latest
 * tips text, which decides whether dialing first shows a confirmation dialog. onDestroy unmounts
 * the component, removes the listener and destroys the helper.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.components.complexsearch.SearchComplexSearchComponent;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchStaffResultAdapter;
import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.VisibilityModel;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;

import java.util.ArrayList;
import java.util.List;

import taurus.AppStrings;
import taurus.ApiError;
import taurus.ChatLocateNavigator;
import taurus.ChatNavigator;
import taurus.ContactActions;
import taurus.ChatSearchResult;
import taurus.ContactNavigator2;
import taurus.EventListener2;
import taurus.ImNavigator;
import taurus.ItemData;
import taurus.OrganizationRepository;
import taurus.Router;
import taurus.SearchActivityDataHelper;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.SimpleNetworkCallback;
import taurus.StaffApi;
import taurus.StaffInfo;
import taurus.StaffNavigator;
import taurus.StringUtils4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.WebPageController;

/**
 * 搜索页的“搜索”功能Activity
 */
public class SearchComplexSearchActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler {

    private static final String TAG = "SearchComplexActivity";

    private SearchComplexSearchComponent searchComplexComponent;

    private EventProcessor eventProcessor;

    private SearchActivityDataHelper searchActivityDataHelper;

    /**
     * Request code used when opening the chat message search page; onActivityResult closes this
     * screen when that page returns RESULT_OK for it.
     */
    private static final int REQUEST_CODE = 0x11;

    /**
     * Latest tips text from PersonalTipsMessage events. While it is empty, a call goes straight to
     * the dialer; once it is non-empty, a tips dialog comes first.
     */
    private String responseTips = "";

    /**
     * The action type selects the branch: 0 is call, 1 is send message and 2 is open the staff
     * page. Any other value only works out the visibility flags and then does nothing.
     */
    private SearchComplexSearchStaffResultAdapter.OnStaffOperateListener mOnStaffOperateListener = new SearchComplexSearchStaffResultAdapter.OnStaffOperateListener() {
        @Override
        public void onStaffOperate(View view, StaffInfo staffInfo, int type) {
            /**
             * 根据权限判断是否可以进行电话拨号
             * 根据权限判断是否可以进行发送消息
             */
            boolean chatVisible = true;
            // Both actions are allowed by default. Restrictions are read only when a
            // VisibilityModel exists and reports not visible.
            boolean phoneVisible = true;
            String chatInvalidTips = "";
            String phoneHideTips = "";
            VisibilityModel visibilityModel = staffInfo.getVisibilityModel();
            if (visibilityModel != null && !staffInfo.getVisibilityModel().isVisibility()) {
                List<VisibilityModel.OperatorModel> operatorModelList = staffInfo.getVisibilityModel().getServiceTypeModels();
                if (operatorModelList != null) {
                    // Each PHONE_HIDE or CHAT_INVALID entry turns off one action and keeps its
                    // message. If a code appears twice, the message of the later entry wins.
                    for (int i = 0; i < operatorModelList.size(); i++) {
                        String serviceTypeCode = operatorModelList.get(i).getServiceTypeCode();
                        if ("PHONE_HIDE".equals(serviceTypeCode)) {
                            phoneVisible = false;
                            phoneHideTips = operatorModelList.get(i).getServiceTypeInfoMsg();
                        } else if ("CHAT_INVALID".equals(serviceTypeCode)) {
                            chatVisible = false;
                            chatInvalidTips = operatorModelList.get(i).getServiceTypeInfoMsg();
                        }
                    }
                }
            }
            switch (type) {
                case 1:
                    // Chat is blocked only when it is invalid and the result's intent is not
                    // INTENT_CONVERSATION. For example, a CHAT_INVALID staff found as a
                    // conversation still opens the chat and is saved to history.
                    if(!chatVisible && staffInfo.intent != SearchStaff.INTENT_CONVERSATION){
                        showAlterDialog(chatInvalidTips);
                    }else{
                        ContactActions.subscribeAccount(SearchComplexSearchActivity.this, staffInfo.getAccountId());
                        searchComplexComponent.saveHistory(staffInfo);
                    }
                    // The click is tracked whether or not the restriction dialog was shown.
                    TraceFacade.trackClick(getPageName(), "Button-sendmessage");
                    break;
                case 0:
                    if (phoneVisible) {
                        // The phone number arrives through a callback, and callStaff runs only
                        // when the number is delivered.
                        ContactActions.fetchPhone(SearchComplexSearchActivity.this, staffInfo.getTenantId(), staffInfo.getEmployeeCode(),
                                number -> callStaff(staffInfo, number));
                    } else {
                        showAlterDialog(phoneHideTips);
                    }
                    TraceFacade.trackClick(getPageName(), "Button-call");
                    break;
                case 2:
                    // Opening the staff page skips the visibility checks and sends no click
                    // tracking; the source is marked ONE_SEARCH.
                    StaffNavCondition staffNavCondition = new StaffNavCondition.Builder().setAccountId(staffInfo.accountId).setSource("ONE_SEARCH").build();
                    TaurusSdk.getService(StaffNavigator.class).navigateStaff(SearchComplexSearchActivity.this, staffNavCondition);
                    break;
            }
        }

        // responseTips is read when the number arrives, not when the button is tapped, so a tips
        // message received in between still applies.
        private void callStaff(StaffInfo staffInfo, String number) {
            if (!TextUtils.isEmpty(responseTips)) {
                showTipsDialog(staffInfo, number);
            } else {
                initPhone(staffInfo, number);
            }
        }

    };

    /**
     * The field is cleared first, so a message with empty tips removes any earlier tips text
     * instead of keeping it.
     */
    private final EventListener2<PersonalTipsMessage> tipsMessageReceiver = (PersonalTipsMessage data) -> {
        responseTips = "";
        if (!TextUtils.isEmpty(data.getResponseTips())) {
            responseTips = data.getResponseTips();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because initView passes eventProcessor to the component and
        // would otherwise pass null.
        initData();
        initView();
        TaurusSdk.addEventListener(PersonalTipsMessage.class, tipsMessageReceiver);
    }

    private void initView() {
        searchComplexComponent = new SearchComplexSearchComponent(this);
        FrameLayout container = (FrameLayout) findViewById(AppStrings.id.contact_complex_search_view_container);
        container.addView(searchComplexComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When the activity is started without extras, an empty Bundle is used so the component
        // always gets a non-null bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        searchComplexComponent.onComponentMounted(this, bundle);
        // Events raised by the component go up to the processor taken from the data helper in
        // initData.
        searchComplexComponent.setDispatchParent(eventProcessor);
        searchComplexComponent.getView().setStaffOperateListener(mOnStaffOperateListener);
    }

    /**
     * The staff is saved to search history before the dialer opens. ACTION_DIAL only fills in the
     * number, and the user still places the call.
     */
    private void initPhone(StaffInfo staffInfo, String number) {
        searchComplexComponent.saveHistory(staffInfo);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * The dialog's only button dials after dismissing it. Closing the dialog any other way does
     * not dial.
     */
    private void showTipsDialog(StaffInfo staffInfo, String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(responseTips);
        builder.setNegativeButton(getString(AppStrings.string.taurus_user_know_tips), (dialog, which) -> {
            dialog.dismiss();
            initPhone(staffInfo, number);
        });
        AlertDialog dialogs = builder.create();
        dialogs.show();
    }

    private void showAlterDialog(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // When the restriction has no message, a generic no-permission string is shown instead.
        builder.setMessage(StringUtils4.isEmpty(tips) ? getString(AppStrings.string.has_no_permissiion_now) : tips);
        builder.setNegativeButton(getString(AppStrings.string.ensure), (dialog, which) -> dialog.dismiss());
        AlertDialog dialogs = builder.create();
        dialogs.show();
    }

    private void initData() {
        searchActivityDataHelper = new SearchActivityDataHelper(this, this);
        searchActivityDataHelper.init();
        eventProcessor = searchActivityDataHelper.getEventProcessor();
    }


    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return AppStrings.layout.search_activity_complex_search;
    }


    /**
     * This activity is the top of the dispatch chain, so a parent passed in here is ignored.
     */
    @Override
    public void setDispatchParent(IEventDispatcher eventDispatcher) {

    }

    /**
     * Events dispatched to the activity are handled right away by handleEvent.
     */
    @Override
    public boolean dispatchEvent(ItemData itemData) {
        return handleEvent(itemData);
    }

    private void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing happens when no view has focus, because the window token is taken from the
            // focused view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The event tag selects one branch, and the method returns false for every tag, including
     * those it acts on.
     */
    @Override
    public boolean handleEvent(ItemData itemData) {
        // 个人
        if (TextUtils.equals(itemData.tag, "EVENT_STAFF_CLICK")) {
            StaffInfo staffInfo = (StaffInfo) itemData.data;
            // A profile-intent staff opens the profile route. Any other intent is treated as a
            // send-message action (type 1), so the chat visibility rules above still apply.
            if (staffInfo.intent == SearchStaff.INTENT_PROFILE) {
                Router.getInstance().build("/user/profile.html")
                        .withString("source", "ONE_SEARCH")
                        .withString("staffId", staffInfo.getAccountId())
                        .navigation();

            } else {
                mOnStaffOperateListener.onStaffOperate(null, (StaffInfo) itemData.data, 1);
            }
        }
        // 组织
        else if (TextUtils.equals(itemData.tag, "EVENT_ORGANIZATION_CLICK")) {
            natToOrganizationList((OrganizationItem) itemData.data);

        }
        // 聊天
        else if (TextUtils.equals(itemData.tag, "EVENT_CHAT_CLICK")) {
            // The keyboard is hidden before leaving for the chat.
            hideSoftKeyboard(this);
            // Data that is not a SearchChatRecordModel is cast to ChatSearchResult.
            if (itemData.data instanceof SearchChatRecordModel) {
                natToChatList((SearchChatRecordModel) itemData.data);
            } else {
                natToChatList((ChatSearchResult) itemData.data);
            }
        }
        // 群组
        else if (TextUtils.equals(itemData.tag, "EVENT_GROUP_CLICK")) {
            GroupList groupList = (GroupList) itemData.data;
            ImNavigator imNavigator = TaurusSdk.getService(ImNavigator.class);
            // If no ImNavigator service is registered, the group click does nothing.
            if (imNavigator != null) {
                imNavigator.openConversation(this, groupList.cid, null);
            }
        }
        // 取消
        else if (TextUtils.equals(itemData.tag, "EVENT_CANCEL_SEARCH")) {
            finish();
        } else if (TextUtils.equals(itemData.tag, "EVENT_APP_CLICK")) {
            if (itemData.data instanceof AppSearchModel) {
                AppSearchModel appSearchModel = (AppSearchModel) itemData.data;
                // An app is opened only when its appUrl is non-empty. The URL actually opened is
                // the one produced by toAppUrlObj.
                if (!TextUtils.isEmpty(appSearchModel.appUrl)) {
                    String appUrl = appSearchModel.toAppUrlObj().url;
                    WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
                    if (webPageController != null) {
                        webPageController.openWindow(appUrl, null);
                    }
                }
            }
        }
        return false;
    }

    @Deprecated
    private void natToChatList(final ChatSearchResult result) {
        // The title defaults to the conversation title. When a user is attached, the user's name
        // replaces it, or an empty string if the name is null.
        final String keyword = searchComplexComponent.getView().getKeyword();
        String chatTitle = result.getConversation().title();
        if (result.getUser() != null) {
            chatTitle = result.getUser().name == null ? "" : result.getUser().name.value;
        }

        // With exactly one matching record, the chat opens 200 ms later at that message. With
        // more, the chat message search page opens with the conversation id, keyword and title,
        // for a result that onActivityResult checks.
        if (result.getCount() == 1) {
            ThreadPool.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatLocateNavigator.openChatAndLocateMsg(SearchComplexSearchActivity.this, result.getConversation().conversationId(),
                            result.getRecords().get(0).searchResult.getMessage().mid);
                }
            }, 200);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("conversation_id", result.getConversation().conversationId());
            bundle.putString("keyword", keyword);
            bundle.putString("chat_title", chatTitle);

            Router.getInstance().build("/taurussearch/chat_message_search.html")
                    .with(bundle)
                    .navigation(this, REQUEST_CODE);
        }
    }

    private void natToChatList(final SearchChatRecordModel searchChatRecordModel) {
        // The conversation id and message id are read now, before the delayed task runs 200 ms
        // later.
        final String conversionId = searchChatRecordModel.searchResult.message.cid;
        final String mid = searchChatRecordModel.searchResult.message.mid;
        ThreadPool.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatLocateNavigator.openChatAndLocateMsg(SearchComplexSearchActivity.this,
                        conversionId, mid);
            }
        }, 200);
    }

    /**
     * There are three paths: strip-line organizations, cooperation organizations, and otherwise
     * the government tree, which loads only when a current staff exists. Each loaded path opens a
     * contact page, and each failure shows the error message as a toast.
     */
    private void natToOrganizationList(final OrganizationItem organizationItem) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        final Staff currentStaff = staffApi.getCurrentStaff();

        if (organizationItem.stripLineAddress()) {
            // The strip-line path is looked up by realm, organization code and domain code, and
            // the page is opened with type StripLine.
            getStripOrganizationLine(SessionManager.getInstance().getRealmId(), organizationItem.organizationCode, organizationItem.domainCode, new SimpleNetworkCallback<List<Organization>>() {
                @Override
                public void onError(ApiError error) {
                    ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                }

                @Override
                public void onSuccess(List<Organization> data) {
                    ContactNavigator2.openContactPageWithType(SearchComplexSearchActivity.this, SessionManager.getInstance().getRealmId(), organizationItem.organizationCode, (ArrayList) data, "StripLine");
                }
            });
        } else if (organizationItem.cooperationAddress()) {
            // The cooperation path is looked up by domain and organization code, and the page is
            // opened with type Cooperation.
            getCooperationOrganizationLine(organizationItem.domainCode, organizationItem.organizationCode, new SimpleNetworkCallback<List<Organization>>() {
                @Override
                public void onError(ApiError error) {
                    ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                }

                @Override
                public void onSuccess(List<Organization> data) {
                    ContactNavigator2.openContactPageWithType(SearchComplexSearchActivity.this, SessionManager.getInstance().getRealmId(), organizationItem.organizationCode, (ArrayList) data, "Cooperation");
                }
            });
        } else {
            if (currentStaff != null) {
                // 查询成功后跳转另外一个页面
                getGovOrganizationLine(SessionManager.getInstance().getRealmId(), organizationItem.organizationCode, true, new SimpleNetworkCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // 查询异常，简单toast提示
                        ToastUtil.showToast(SearchComplexSearchActivity.this, error.errorMsg);
                    }

                    @Override
                    public void onSuccess(final Object data) {
                        // The government contact page is opened with the current staff's code, not
                        // the clicked organization's code.
                        ContactNavigator2.openContactPage(SearchComplexSearchActivity.this, SessionManager.getInstance().getRealmId(), currentStaff.getCode(), (ArrayList) data, true);
                    }
                });
            }
        }

    }

    /**
     * 获取政务树机构信息
     */
    public static void getGovOrganizationLine(String realmId, String organizationCode, boolean isGov,
                                              final SignCallback<List<Organization>> callback) {
        // The repository call is wrapped so that callback may be null; results and errors are then
        // dropped.
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        organizationRepository.getGovOrganizationLine(realmId, organizationCode, isGov, new SignCallback<List<Organization>>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<Organization> data) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(data);
            }
        });
    }


    /**
     * 获取机构树信息
     */
    public static void getStripOrganizationLine(String realmId, String orgCode, String domainCode, final SignCallback<List<Organization>> callback) {
        // Same null-tolerant wrapper as getGovOrganizationLine, but for the strip-line
        // organization path.
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        organizationRepository.getStripLineOrganizationPath(realmId, orgCode, domainCode, new SignCallback<List<Organization>>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<Organization> data) {
                if (callback == null) {
                    return;
                }

                callback.onSuccess(data);
            }
        });
    }


    /**
     * 获取合作机构信息
     */
    public static void getCooperationOrganizationLine(String domainCode, String orgCode, final SignCallback<List<Organization>> callback) {
        // Same null-tolerant wrapper, this time for the cooperation organization path keyed by
        // domain and organization code.
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        organizationRepository.getCooperationOrganizationPath(domainCode, orgCode, new SignCallback<List<Organization>>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<Organization> data) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Returns an empty string until the component and its view exist.
     */
    public String getKeyword() {
        if (searchComplexComponent != null && searchComplexComponent.getView() != null) {
            return searchComplexComponent.getView().getKeyword();
        }
        return "";
    }

    @Override
    public String getPageName() {
        // The inherited page name is set on first use and then reused; click tracking above uses
        // it.
        if (mPageName == null) {
            mPageName = "Address_Search";
        }
        return mPageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat message search page reports success with RESULT_OK, and this screen then closes
        // too.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The component is unmounted first, then the tips listener is removed so it stops updating
        // this activity, and then the helper is destroyed.
        if (searchComplexComponent != null) {
            searchComplexComponent.onComponentUnMounted(this);
        }
        if (tipsMessageReceiver != null) {
            TaurusSdk.removeEventListener(PersonalTipsMessage.class, tipsMessageReceiver);
        }
        searchActivityDataHelper.destroy();
    }
}
