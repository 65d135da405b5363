/*
 * Hosts the staff search component, and what happens on a result depends on
 * selectExternalParams.isSelectMode. Outside select mode, row operations start a chat, dial a
 * number or open the staff profile, after checking each person's visibility flags. In select mode,
 * a confirm bar is added instead. handleEvent routes component events: the select-check event
 * opens a confirm page, the finish event closes this screen and a staff click opens a profile. A
 * PersonalTipsMessage listener, registered in onCreate and removed in onDestroy, keeps
 * responseTips current; the dial flow shows that tip in a dialog before opening the dialer.
 */
package com.alibaba.taurus.contactselect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.staffsearch.ContactStaffSearchComponent;
import com.alibaba.taurus.contactselect.components.staffsearch.ContactStaffSearchListAdapter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;

import java.util.List;

import taurus.AppResources3;
import taurus.ContactHelper;
import taurus.ContactSelectUtils;
import taurus.EventListener2;
import taurus.ItemData;
import taurus.Router;
import taurus.StaffNavigator;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.TraceFacade;

public class ContactSelectStaffSearchActivity extends ContactSelectBaseActivity implements IEventHandler {

	private ContactStaffSearchComponent contactStaffSearchComponent;
	/**
	 * Latest tip text from PersonalTipsMessage; an empty value means the dialer opens without a
	 * prior dialog.
	 */
	private String responseTips = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		TaurusSdk.addEventListener(PersonalTipsMessage.class, tipsMessageReceiver);
	}

	private void initView() {
		contactStaffSearchComponent = new ContactStaffSearchComponent(this);
		FrameLayout searchContentContainer = (FrameLayout) findViewById(AppResources3.Id.search_content_container);
		searchContentContainer.addView(contactStaffSearchComponent.getView().getContentView(),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		// The component's view is attached to the container before mounting, and mounting receives
		// this activity's intent extras as its arguments.
		contactStaffSearchComponent.onComponentMounted(ContactSelectStaffSearchActivity.this, getIntent().getExtras());
		contactStaffSearchComponent.setDispatchParent(mEventProcessor);

		if(!selectExternalParams.isSelectMode){//不是选择模式
			// 非选择模式下设置操作监听
			contactStaffSearchComponent.getView().setOperateListener(new ContactStaffSearchListAdapter.OnStaffOperateListener() {

				@Override
				public void onStaffOperate(View v, ContactStaffModel model, final int stuff) {
					//判断是否可以聊天和拨号
					String noChatMsg = "";
					String noPhoneMsg = "";
					// Both flags start true, and true lets the matching action proceed. A
					// PHONE_HIDE or CHAT_INVALID entry sets its flag to false and stores its
					// message for the dialog.
					boolean isCannotChat = true;
					boolean isCannotPhone = true;
					List<Staff.OperatorModel> flagLists = null;
					// Flags are read only when a visibility model exists and reports not visible;
					// a missing or visible model leaves both actions allowed.
					if (model.getVisibilityModel() != null && !model.getVisibilityModel().isVisibility()) {
						flagLists = model.getVisibilityModel().getServiceTypeModels();
					}
					if (null != flagLists) {
						// A later entry with the same service code overwrites the message stored
						// by an earlier one.
						for (int i = 0; i < flagLists.size(); i++) {
							String serviceType = flagLists.get(i).getServiceTypeCode();
							if ("PHONE_HIDE".equals(serviceType)) {
								isCannotPhone = false;
								noPhoneMsg = flagLists.get(i).getServiceTypeInfoMsg();
							} else if ("CHAT_INVALID".equals(serviceType)) {
								isCannotChat = false;
								noChatMsg = flagLists.get(i).getServiceTypeInfoMsg();
							}
						}
					}
					// stuff selects the operation: 1 starts a chat with the account, 0 fetches and
					// dials the phone number, and any other value opens the staff profile. The
					// chat and call clicks are traced whether or not the action was allowed.
					if (stuff == 1 ) {
						if(isCannotChat){
							ContactHelper.callAccount(ContactSelectStaffSearchActivity.this, model.getAccountId());
						}else {
							showAlterDialog(noChatMsg);
						}
						TraceFacade.trackClick(getPageName(),"Button-sendmessage");
					} else if(stuff == 0 ) {
						if(isCannotPhone){
							ContactHelper.fetchPhoneNumber(ContactSelectStaffSearchActivity.this, model.getAccountId(), model.getTenantId(), new ContactHelper.StringCallback() {

								@Override
								public void onCallback(final String phone) {
									// When a tip is present, the dialer opens only after the user
									// dismisses the tip dialog.
									if(!TextUtils.isEmpty(responseTips)){//有提示信息时先弹窗
										showTipsDialog(phone);
									}else {
										initPhone(phone);
									}
								}
							});
						}else {
							showAlterDialog(noPhoneMsg);
						}
						TraceFacade.trackClick(getPageName(),"Button-call");
					} else{	
					
						// Profile navigation takes the account id from the staff object inside the
						// model, whereas the chat and phone branches use model.getAccountId().
						StaffNavCondition nav = new StaffNavCondition.Builder()
				           						 		.setAccountId(model.getStaff().getAccountId())
				           						 		.build();
						TaurusSdk.getService(StaffNavigator.class).navigateStaff(ContactSelectStaffSearchActivity.this, nav);
					}
				}
			});
		}else {
			FrameLayout selectFrame = (FrameLayout) findViewById(AppResources3.Id.select_confirm_container);
			addContactSelectConfirmComponentView(selectFrame);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The presenter may not exist yet; when it does, the results are refreshed each time this
		// screen resumes.
		if(contactStaffSearchComponent.getPresenter()!=null) {
			contactStaffSearchComponent.getPresenter().refresh();
		}
	}

	private void initPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still places the
		// call.
		Intent ll=new Intent(Intent.ACTION_DIAL);
		ll.setData(Uri.parse("tel:"+phone));
		startActivity(ll);
	}

	private void showTipsDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactSelectStaffSearchActivity.this);
		builder.setMessage(responseTips);
		builder.setNegativeButton(getString(AppResources3.StringResource.taurus_user_know_tips), (new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
				initPhone(phone);
			}
		}));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void showAlterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactSelectStaffSearchActivity.this);
		// An empty message falls back to the generic no-permission text.
		if(StringUtils4.isEmpty(msg)){
			builder.setMessage(getString(AppResources3.StringResource.contact_select_no_permission));
		}else {
			builder.setMessage(msg);
		}
		builder.setNegativeButton(getString(AppResources3.StringResource.contact_select_confirm), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public int getLayoutId() {
		return AppResources3.Layout.activity_contact_select_staff_search;
	}

	@Override
	public boolean handleEvent(ItemData event) {
		if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK")) {
			// Handled only while this window has focus, so the event does nothing while another
			// window is on top.
			if (hasWindowFocus()) {
				Bundle bundleBack = getIntent().getExtras();
				// getExtras() is null when the activity was started without extras; a new bundle
				// is used in that case.
				if (bundleBack == null) {
					bundleBack = new Bundle();
				}
				ContactSelectExternalParams params = (ContactSelectExternalParams) bundleBack.getSerializable("contactSelectExternalParams");
				// A newly created params object is put into the bundle so the confirm page
				// receives it; an existing one is edited through the reference the bundle already
				// holds.
				if (params == null){
					params = new ContactSelectExternalParams();
					bundleBack.putSerializable("contactSelectExternalParams", params);
				}
				// Confirm-page title from the selection count; for example, 4 selected items fill
				// selected_num with "4".
				params.selectInnerPageTitle = String.format(getResources().getString(AppResources3.StringResource.selected_num)
						, mActivityDataHelper.getViewModel().getContactSelectData().getValue().size() + "");
				// 临时取消监听
				mEventProcessor.unregisterEventHandler(this);
				// The confirm page is opened with the same bundle, which now carries the updated
				// title.
				Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundleBack)
						.withTransition(AppResources3.Anim.bottom_in_animation,AppResources3.Anim.no_animation)
						.navigation(this);
				mEventProcessor.registerEventHandler(this);
			}
		} else if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
			finish();
		} else if (TextUtils.equals(event.tag, "EVENT_STAFF_CLICK")) {
			Staff staff = (Staff) event.data;
			ContactSelectUtils.openStaffProfile(this, staff);
		}
		// Returns false whichever tag matched.
		return false;
	}

	@Override
	public String getPageName() {
		// Set once on first call and then reused; it names the page in the chat and call click
		// traces.
		if (mPageName == null) {
			mPageName = "Address_Search";
		}
		return mPageName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contactStaffSearchComponent!=null) {
			contactStaffSearchComponent.onComponentUnMounted(this);
		}
		// Pairs with the registration in onCreate, so tips stop arriving after destruction.
		if(tipsMessageReceiver!=null) {
			TaurusSdk.removeEventListener(PersonalTipsMessage.class, tipsMessageReceiver);
		}
	}

	private final EventListener2<PersonalTipsMessage> tipsMessageReceiver = personalTipsMessage -> {
		// Reset first, so a message with an empty tip clears any earlier tip.
		responseTips="";
		if(!TextUtils.isEmpty(personalTipsMessage.getResponseTips())){
			responseTips = personalTipsMessage.getResponseTips();
		}
	};

	@Override
	public boolean needActionBar() {
		return false;
	}
}
