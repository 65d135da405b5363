/*
 * Shows the user's contacts for one or more contact domains, with a search entry, an optional
 * cross-domain list, an add-contact header action and, in select mode, a confirm bar. initData
 * reads the domains from the launch intent and builds the components through initViews. If the
 * needed extras are missing it shows an error view, whose retry loads the domains through
 * MyContactDomainModel and runs initData again. The components are mounted with the intent extras
 * and given mEventProcessor as dispatch parent. handleEvent routes tagged ItemData to navigation
 * or finish. Later resumes notify the list components, and onDestroy unmounts whichever were
 * created.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.components.addnewcontact.AddNewContactComponent;
import com.alibaba.taurus.contactselect.components.crossdomaincontacts.CrossDomainContactsComponent;
import com.alibaba.taurus.contactselect.components.mycontactslist.MyContactListComponent;
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ContactSelectResource;
import taurus.ItemData;
import taurus.MyContactDomainModel;
import taurus.Router;
import taurus.SignCallback;
import taurus.TraceFacade;

/**
 * 我的联系人列表activity
 *
 */
public class MyContactListActivity extends ContactSelectBaseActivity implements
    HeaderWidget.ItemClickListener {

    /**
     * Components are created only in initViews, and which of them exist depends on the domain list
     * and select mode, so each may stay null; onResume and onDestroy check for that.
     */
    private AddNewContactComponent addNewContactComponent;
    private CrossDomainContactsComponent crossDomainContactsComponent;
    private MyContactListComponent myContactListComponent;
    private ContactSelectConfirmComponent contactSelectConfirmComponent;
    /**
     * Lets onResume skip the first call, which comes right after the components were mounted.
     */
    private boolean isFirstOnResume = true;

    /**
     * Set from the "myContactDomains" extra or from a retry load; a non-empty list turns on the
     * search domain code, the cross-domain component and the add-contact header.
     */
    private List<ContactDomain> contactDomains;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * The title falls back in order: intent extra "contact_page_title", then selectPageTitle from
     * the external params, then the default string resource; for example, an empty extra with a
     * set selectPageTitle uses selectPageTitle.
     */
    private void initTitle(){
        String title = getIntent().getStringExtra("contact_page_title");
        if (TextUtils.isEmpty(title)) {
            title = selectExternalParams.selectPageTitle;
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(ContactSelectResource.StringResource.contact_select_title_contact_select);
        }

        setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on resumes after the first, for example when coming back from another page:
        // both list components get an "onResume" event, and outside select mode the list presenter
        // also reloads.
        if (!isFirstOnResume) {
            ItemData itemData = new ItemData("onResume");
            if (myContactListComponent != null) {
                myContactListComponent.onReceiveEvent(itemData);
            }

            if (addNewContactComponent != null) {
                addNewContactComponent.onReceiveEvent(itemData);
            }

            if ( !selectExternalParams.isSelectMode && myContactListComponent != null) {
                myContactListComponent.getPresenter().refresh();
            }

        }
        isFirstOnResume = false;
    }

    @Override
    public int getLayoutId() {
        return ContactSelectResource.Layout.activity_my_contact_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Cast to ArrayList, so the extra is expected to be stored as one; any other List type
        // would fail the cast.
        contactDomains = (ArrayList<ContactDomain>) getIntent().getSerializableExtra("myContactDomains");
        if (contactDomains != null && contactDomains.size() > 0) {
            // Copies the first domain into "myContactDomain" so the components, which are mounted
            // with getIntent().getExtras(), see it as their domain.
            getIntent().putExtra("myContactDomain", contactDomains.get(0));
            initViews();
        } else {
            // Without a list, both single-domain extras must be present; if either is missing,
            // nothing is built and the error view appears instead.
            ContactDomain contactDomain = (ContactDomain) getIntent().getSerializableExtra("myContactDomain");
            ContactDomain currentContactDomain = (ContactDomain) getIntent().getSerializableExtra("curContactDomain");
            if (contactDomain != null && currentContactDomain != null) {
                initViews();
            } else {
                showErrorView();
            }
        }
    }

    /**
     * The retry button on the error view calls refreshData; the view stays visible until a load
     * succeeds.
     */
    private void showErrorView() {
        TaurusEmptyView errorView = findViewById(ContactSelectResource.Id.my_contacts_list_error_view);
        errorView.showDefaultEmptyImage(true);
        errorView.showDefaultErrorText(getString(com.alibaba.taurus.R.string.my_contacts_load_failed));
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnResetClickListener((View v) ->{
                refreshData();
        });
    }

    private void refreshData() {
        // Shows a cancelable progress dialog while the domains load. On failure the dialog is only
        // dismissed and the error view stays up for another retry.
        MyContactDomainModel domainModel = new MyContactDomainModel();
        final TaurusProgressDialog progressDialog = new TaurusProgressDialog();

        TaurusProgressDialog.ProgressOption progressDialogOption = new TaurusProgressDialog.ProgressOption();
        progressDialogOption.cancelable = true;
        progressDialog.show(this, progressDialogOption);

        domainModel.loadMyContactDomains(new SignCallback() {
            @Override
            public void onError(Object error) {
                // The Object overload casts to ApiError and forwards to the typed overload below,
                // so the callback is expected to pass an ApiError here.
                onError((ApiError) error);
            }

            @Override
            public void onSuccess(Object result) {
                onDomainsLoaded((List<ContactDomain>) result);
            }

            public void onError(ApiError error) {
                progressDialog.dismiss();
            }

            public void onDomainsLoaded(List<ContactDomain> models) {
                progressDialog.dismiss();
                // Storing the loaded list (and its first domain as the current one) in the intent
                // and re-running initData makes the retry take the same list path as a normal launch.
                contactDomains = models;
                getIntent().putExtra("myContactDomains", new ArrayList<ContactDomain>(contactDomains));
                // With an empty result no current domain is stored, so initData falls back to the
                // single-domain extras and shows the error view again if they are missing.
                if (!models.isEmpty()) getIntent().putExtra("curContactDomain", models.get(0));
                findViewById(ContactSelectResource.Id.my_contacts_list_error_view).setVisibility(View.GONE);
                initData();
            }
        });

    }

    /**
     * Builds the page: the search entry and the contact list every time, the header action,
     * add-contact view and cross-domain list only with a non-empty domain list, and the confirm
     * bar only in select mode.
     */
    private void initViews() {

        /**
         * 联系人搜索框
         */
        View contactSearchView = findViewById(ContactSelectResource.Id.contact_search_view);
        contactSearchView.setOnClickListener((View v)-> {
            TraceFacade.trackClick(this.getPageName(), "Button_clk_Address_mycon_search");
            // Falls back to an empty Bundle when the intent has no extras, so the search page
            // always gets a bundle.
            final Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle() ;
            // The domain code is passed only when some domains are disabled and a list exists; for
            // example, one disabled domain plus a list whose first entry has code "A" sends "A" as
            // searchContactDomainCode.
            if (selectExternalParams.disableDomains != null && selectExternalParams.disableDomains.size() > 0
                && contactDomains != null && contactDomains.size() > 0) {
                bundle.putString("searchContactDomainCode", contactDomains.get(0).domainCode);
            }

            Router.getInstance().build("/contactselect/contact_person_search.html").with(bundle).navigation(this);
        });


        /**
         *  如果不是选人模式则显示新建联系人view
         */
        if (contactDomains != null && contactDomains.size() > 0) {
            // Outside select mode the header gets a custom left view and an add-new-contact right
            // text, with this activity as click listener, so onItemClick opens the add-contact
            // page.
            if (!selectExternalParams.isSelectMode) {
                View leftView = LayoutInflater.from(this).inflate(ContactSelectResource.Layout.view_action_bar_left, null);
                setLeftCustomView(leftView);
                setRightText(getResources().getString(ContactSelectResource.StringResource.contact_add_new_contact_title));
                setHeaderMenuClickListener(this);

                ViewStub newContactViewStub = findViewById(ContactSelectResource.Id.view_new_contact);
                // The null check skips the add-contact view when the stub is not found in the
                // layout.
                if (newContactViewStub != null) {
                    FrameLayout frameLayout = (FrameLayout) newContactViewStub.inflate();
                    addNewContactComponent = new AddNewContactComponent(this);
                    addNewContactComponent.onComponentMounted(this, getIntent().getExtras());
                    frameLayout.addView(addNewContactComponent.getView().getContentView());
                }
            }
            // Shown only when a domain list exists; handleEvent casts the data of
            // EVENT_CROSS_DOMAIN_ITEM_CLICK items to ContactDomain.
            crossDomainContactsComponent = new CrossDomainContactsComponent(this);
            crossDomainContactsComponent.setDispatchParent(mEventProcessor);
            crossDomainContactsComponent.onComponentMounted(this, getIntent().getExtras());
            FrameLayout crossDomainContactsFrameLayout = findViewById(ContactSelectResource.Id.cross_domain_contacts_container);
            crossDomainContactsFrameLayout.addView(crossDomainContactsComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        // Mounted on every successful path, including the single-domain path without a list.
        myContactListComponent = new MyContactListComponent(this);
        myContactListComponent.setDispatchParent(mEventProcessor);
        myContactListComponent.onComponentMounted(this, getIntent().getExtras());

        FrameLayout myContactsListContainer = findViewById(ContactSelectResource.Id.my_contacts_list_container);
        myContactsListContainer.addView(myContactListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));




        // The confirm bar takes the selection limits and params from selectExternalParams and
        // shares the selection data held by mContactSelectViewModel.
        if (selectExternalParams.isSelectMode) {
            contactSelectConfirmComponent = new ContactSelectConfirmComponent(this);
            contactSelectConfirmComponent.setDispatchParent(mEventProcessor);
            contactSelectConfirmComponent.onComponentMounted(this , getIntent().getExtras());
            contactSelectConfirmComponent.setMaxSelectCount(selectExternalParams.maxSelectCount);
            contactSelectConfirmComponent.setSelectCountLimitTips(selectExternalParams.selectCountLimitTips);
            contactSelectConfirmComponent.setSelectExternalParams(selectExternalParams);
            contactSelectConfirmComponent.setFromCreateNewChat(selectExternalParams);
            contactSelectConfirmComponent.setContactSelectData(mContactSelectViewModel.getContactSelectData());

            final FrameLayout contactSelectConfirmContainer = findViewById(ContactSelectResource.Id.contact_select_confirm_container);
            contactSelectConfirmContainer.addView(contactSelectConfirmComponent.getView().getContentView());
            // With single choice the bar stays hidden. With multi-choose its visibility follows
            // the multi-mode LiveData, and a null value counts as false.
            if (!selectExternalParams.supportMultiChoose) {
                contactSelectConfirmContainer.setVisibility(View.GONE);
            }
            mContactSelectModeMultiViewModel.getModel().observe(this, value -> {
                if (selectExternalParams.supportMultiChoose) {
                    contactSelectConfirmContainer.setVisibility(value!=null && value ? View.VISIBLE : View.GONE);
                }
            });
         }
    }
    @Override
    public boolean handleEvent(ItemData itemData) {
        final Bundle bundle;
        switch (itemData.tag) {
            case "EVENT_SELECT_CHECK":
                // Opens the confirm page only while this window has focus, so the event does not
                // open it while another window is in front.
                if (hasWindowFocus()) {
                    bundle = getIntent().getExtras();
                    Router.getInstance().build("/contactselect/contact_search_confirm.html")
                                    .with(bundle)
                                    .withTransition(ContactSelectResource.Anim.bottom_in_animation, ContactSelectResource.Anim.no_animation)
                                    .navigation(this);
                }
                break;
            case "EVENT_SELECT_FINISH":
                finish();
                break;
            case "EVENT_CROSS_DOMAIN_ITEM_CLICK":
                bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                // Dropping the list makes the target page take the single-domain path, with the
                // clicked domain as the current domain.
                bundle.remove("myContactDomains");
                bundle.putSerializable("curContactDomain", (ContactDomain)itemData.data);

                // Outside select mode the target page gets fresh external params whose title is
                // the domain's showDesc; in select mode the params already in the bundle are kept.
                if ( !selectExternalParams.isSelectMode) {
                    final ContactSelectExternalParams externalParams = new ContactSelectExternalParams();
                    ContactDomain domain = (ContactDomain)itemData.data;
                    externalParams.selectPageTitle = domain.showDesc;
                    bundle.putSerializable("contactSelectExternalParams", externalParams);
                }

                bundle.putString("searchContactDomainCode", ((ContactDomain)itemData.data).domainCode);
                Router.getInstance().build("/contactselect/my_contacts_select.html").with(bundle).navigation(this);
                break;
            default:
                break;
        }

        // Returns false for every tag, including the ones it acted on.
        return false;
    }
    @Override
    public boolean onItemClick(View itemView, String key) {
        boolean result = false;
        // Only the header's "right" item, the add-contact text, is handled, and it reports true;
        // other keys report false.
        if (key.equals("right")) {
            Router.getInstance().build("/contact/add_contact.html").navigation();
            result = true;
        }
        return result;
    }


    @Override
    public void onDestroy() {
        // Unmounts each component that initViews created; the ones left null are skipped.
        super.onDestroy();
        if (addNewContactComponent != null) {
            addNewContactComponent.onComponentUnMounted(this);
        }

        if (crossDomainContactsComponent != null) {
            crossDomainContactsComponent.onComponentUnMounted(this);
        }

        if (myContactListComponent != null) {
            myContactListComponent.onComponentUnMounted(this);
        }

        if (contactSelectConfirmComponent != null) {
            contactSelectConfirmComponent.onComponentUnMounted(this);
        }
    }
}
