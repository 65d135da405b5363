/*
 * Lists group conversations for browsing or for picking targets of a forward, share or selection.
 * onCreate copies every launching extra into the arguments of ModularGroupConversationFragment,
 * adds keys for at most one selection mode and shows the fragment through FragmentSwitcher. The
 * title comes from the "title" extra, from a peer's nickname fetched asynchronously, or from a
 * default string. An optional search mode swaps the toolbar title for a SearchView by rebuilding
 * the options menu and debounces typing. It then swaps in a search fragment whose selection
 * callbacks read and write the list fragment's selection, so both views share one selection. Back
 * and home leave search mode before leaving the page, and a local
 * "action_group_search_result_selected" broadcast finishes it.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ChooseControlAdapter;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.fragment.ModularGroupConversationFragment;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.ConversationFolding;
import taurus.ConversationUtils2;
import taurus.DataCallback2;
import taurus.FragmentSwitcher;
import taurus.IntentExtras;
import taurus.MainHandler2;
import taurus.ServiceLocator;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;

public class ModularGroupConversationActivity extends IMBaseActivity implements View.OnClickListener {
   /**
    * FragmentSwitcher keys for the list fragment and the search fragment; performSearch switches
    * between them.
    */
   private static final String groupConversationTag = GroupConversationFragment.class.getSimpleName();
   private static final String searchFragmentTag = AbsSearchFragment.class.getSimpleName();
   private FragmentSwitcher fragmentSwitcher;
   /**
    * Holds the selection state that the search fragment's choose control also reads and writes.
    */
   private ModularGroupConversationFragment conversationFragment;
   /**
    * Created on the first non-empty query and reused after that; stays null if the search
    * interface returns none.
    */
   private AbsSearchFragment searchFragment;
   /** 该页Activity是否需要展示SearchView */
   private boolean showSearchActionBar = false;
   /** 是否转发至多个人或者群 */
   private boolean multipleSend = false;

   /**
    * Created on the first search-mode menu build and reused on later ones.
    */
   private SearchView searchView;
   /**
    * Drives the options menu contents, title visibility and back handling; only enterSearchMode
    * and exitSearchMode change it.
    */
   private boolean searchMode;
   private View searchEntryView;
   /**
    * Inflated again by initCreateGuide each time the create menu item is built.
    */
   private View createButtonView;
   private Button createGuideButton;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(AppResources9.LayoutIds.activity_group_conversation);

      showSearchActionBar = getIntent().getBooleanExtra("intent_key_group_selection_show_search_action_bar", false);
      multipleSend = getIntent().getBooleanExtra("intent_key_message_multiple_send", false);
      Bundle fragmentArgs = new Bundle();
      // The fragment receives a copy of every launching extra, if any; the branches below set the
      // mode-specific keys explicitly.
      if (getIntent().getExtras() != null) {
         fragmentArgs.putAll(getIntent().getExtras());
      }

      // Both read views from the layout, so they must run after setContentView.
      initTitle();
      initListHeader();

      fragmentSwitcher = new FragmentSwitcher(this, AppResources9.IdResources.ll_fragment_container);
      // pass parameters
      if (getIntent().getBooleanExtra("name_card_forward", false)) {
         fragmentArgs.putBoolean("name_card_forward", true);
      }

      // Only the first true flag in this chain adds its keys. For example, with both "msg_forward"
      // and "from_share" set, only the forward keys are added, though "from_share" still reaches
      // the fragment through the copy above.
      if (getIntent().getBooleanExtra("msg_forward", false)) {// 消息转发
         fragmentArgs.putBoolean("msg_forward", true);
         fragmentArgs.putString("message_id", getIntent().getStringExtra("message_id"));
         fragmentArgs.putSerializable("intent_key_disable_domains",
               getIntent().getSerializableExtra("intent_key_disable_domains"));
         fragmentArgs.putSerializable("message", getIntent().getSerializableExtra("message"));
      } else if (getIntent().getBooleanExtra("from_share", false)) {
         fragmentArgs.putBoolean("from_share", true);
      } else if (getIntent().getBooleanExtra("choose_enterprise_group_conversation", false)) {// 企业选人
         fragmentArgs.putBoolean("choose_enterprise_group_conversation", true);
         fragmentArgs.putSerializable("choose_people_from_contact_logic", getIntent().getSerializableExtra("choose_people_from_contact_logic"));
      } else if (getIntent().getBooleanExtra("intent_key_group_selection_do_logic", false)) {
         fragmentArgs.putBoolean("intent_key_group_selection_do_logic", true);
         fragmentArgs.putSerializable("choose_people_from_contact_logic", getIntent().getSerializableExtra("choose_people_from_contact_logic"));
      } else if (getIntent().getBooleanExtra("key_direct_open_conversation", false)) {
         fragmentArgs.putBoolean("key_direct_open_conversation", true);
         fragmentArgs.putString("key_direct_uri", getIntent().getStringExtra("key_direct_uri"));
         fragmentArgs.putSerializable("intent_direct_open_conversation_logic", getIntent().getSerializableExtra("intent_direct_open_conversation_logic"));
      }

      conversationFragment = new ModularGroupConversationFragment();
      conversationFragment.setArguments(fragmentArgs);
      fragmentSwitcher.showFragment(groupConversationTag, conversationFragment);

      ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            if ("action_group_search_result_selected".equals(intent.getAction())) {
               // Finishes this page when a group is picked from a search elsewhere.
               ModularGroupConversationActivity.this.finish();
            }
         }
      }, this, new IntentFilter("action_group_search_result_selected"));
   }

   private void initTitle() {
      if (getIntent() != null) {
         String title = getIntent().getStringExtra("title");
         if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
         } else {
            String cid = getIntent().getStringExtra("entranceCid");
            // With no entrance cid, snsCid is 0, so the profile lookup and the default title are
            // both skipped only if a peer uid above 0 is found and isSnsSingle is true.
            long snsCid = TextUtils.isEmpty(cid) ? 0L : ConversationUtils2.getPeerUid(cid);
            boolean isSNSSingleForBvt = snsCid > 0 && ConversationFolding.isSnsSingle(snsCid);
            if (isSNSSingleForBvt) {
               DataCallback2 callBack = new DataCallback2() {
                  @Override
                  public void onDataReceived(Object data) {
                     UserProfileObject userObject = (UserProfileObject)data;
                     // The title changes only when a profile arrives with a non-empty nickname. On
                     // this path no fallback title is set, so an error leaves the title unchanged.
                     applyProfileTitle(userObject);
                  }

                  @Override
                  public void onException(String code, String reason) {
                     TraceUtil.trace("im", ModularGroupConversationActivity.groupConversationTag,
                           StringUtils3.concat(new String[]{"initTitle --> getUserProfile error=", code, ",reason=", reason}));
                  }

                  @Override
                  public void onProgress(Object data, int progress) {
                  }

                  private void applyProfileTitle(UserProfileObject userObject) {
                     if (userObject != null && mActionBar != null && !TextUtils.isEmpty(userObject.nick)) {
                        mActionBar.setTitle(userObject.nick);
                     }
                  }
               };
               // The callback is wrapped with UserTracker together with this activity before being
               // passed to the profile lookup.
               ContactInterface.getInterfaceImpl().getUserProfile(snsCid, UserTracker.wrap(callBack, DataCallback2.class, this));
            } else {
               mActionBar.setTitle(AppResources9.StringIds.my_group_conversation);
            }
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) { // 创建右上角的新建群按钮
      // In search mode the menu holds one item, id 1, whose action view is the expanded
      // SearchView, and the keyboard is shown.
      if (searchMode) {
         MenuItem menuItem = menu.add(0, 1, 1, "");
         if (searchView == null) {
            searchView = ActivityUtils.createSearchView(this, AppResources9.StringIds.search);
            searchView.setOnQueryTextListener(queryTextListener);
         }
         menuItem.setActionView(searchView);
         menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
         menuItem.expandActionView();
         ActivityUtils.showKeyboard(this, searchView);
      } else {
         // When the menu is rebuilt outside search mode, the keyboard is hidden and the query is
         // cleared without submitting it.
         if (searchView != null) {
            ActivityUtils.hideKeyboard(this, searchView);
            searchView.setQuery("", false);
         }
         // Multiple-send pages and choose_mode 0 get no extra menu items.
         if (multipleSend || getIntent().getIntExtra("choose_mode", -1) == 0) {
            return super.onCreateOptionsMenu(menu);
         }
         // With the search action bar, only the search-category item (id 3) is added. Otherwise
         // the guide item (id 2, off by default) and the create item (id 1, on by default) may be
         // added.
         if (showSearchActionBar) {
            MenuItem itemMenu = menu.add(Menu.NONE, 3, Menu.NONE, "");
            itemMenu.setIcon(AppResources9.DrawableIds.ic_actbar_search);
            itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         } else {
            boolean showMenuGuide = IntentExtras.getBoolean(getIntent(), "intent_key_show_menu_guide", false);
            if (showMenuGuide) {
               MenuItem itemMenu = menu.add(Menu.NONE, 2, Menu.NONE, "");
               itemMenu.setIcon(AppResources9.DrawableIds.ic_actbar_guide);
               itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            boolean showMenuCreate = IntentExtras.getBoolean(getIntent(), "intent_key_show_menu_create", true);
            // The create item is hidden on share, message-forward and name-card-forward pages even
            // when the menu flag allows it.
            if (showMenuCreate && !getIntent().getBooleanExtra("from_share", false) && !getIntent().getBooleanExtra("msg_forward", false)
                  && !getIntent().getBooleanExtra("name_card_forward", false)) {
               initCreateGuide();
               // Id 1 is also used by the search item, but the two are never built into the same
               // menu.
               MenuItem itemMenu = menu.add(Menu.NONE, 1, Menu.NONE, AppResources9.StringIds.home_menu_create_conversation);
               itemMenu.setActionView(createButtonView);
               itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
         }
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
         // In search mode, home exits search and returns false without reaching super, so the page
         // stays open.
         if(searchMode) {
            exitSearchMode();
            return false;
         }else{
            return super.onOptionsItemSelected(item);
         }
      case 2: // guide button, forward to market page
         // Item 2 opens a fixed web page through the light-app runtime taken from ServiceLocator.
         LightAppRuntimeReverseInterface runtime = ServiceLocator.getInstance().getService(LightAppRuntimeReverseInterface.class);
         Bundle bundle = new Bundle();
         bundle.putString("url", "https://tms.app.example/markets/app/miniappgroups?lwfrom=20150826151120810&type=groups");
         runtime.navToCommonWebView(this, bundle);
         return false;
      case 3:// search category
         Bundle categoryBundle = new Bundle();
         // The category search runs in choose_mode 1, limited to the group category, and carries
         // the choose logic from the launching intent.
         categoryBundle.putInt("choose_mode", 1);
         categoryBundle.putInt("intent_key_search_category_type", SearchCategoryType.Group.getValue());
         categoryBundle.putSerializable("choose_people_from_contact_logic", this.getIntent().getSerializableExtra("choose_people_from_contact_logic"));
         SearchInterface.getInterfaceImpl().nav2CategorySearchActivity(this, categoryBundle);
         return false;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onBackPressed() {
      if(searchMode) {
         exitSearchMode();
      }else {
         super.onBackPressed();
      }
   }
   private void initCreateGuide() {
      // Re-inflated each time the create item is built; a click starts conversation creation and
      // closes this page.
      createButtonView = LayoutInflater.from(this).inflate(AppResources9.LayoutIds.actbar_button, null);
      createGuideButton = (Button)createButtonView.findViewById(AppResources9.IdResources.btn_ok);
      createGuideButton.setText(getString(AppResources9.StringIds.conversation_create_guide));
      createGuideButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            IMInterface.getInterfaceImpl().go2CreateConversation(ModularGroupConversationActivity.this, "contact_group_create");
            finish();
         }
      });
   }
   private void initListHeader() {
      initSearchEntry();
      // 群会话列表页“发起新会话”
      boolean showCreateItem = IntentExtras.getBoolean(getIntent(), "intent_key_show_item_create", false);
      View viewNew = findViewById(AppResources9.IdResources.layout_create_new);
      viewNew.setOnClickListener(this);
      viewNew.setVisibility(showCreateItem ? View.VISIBLE : View.GONE);

      // list tips
      String listTips = IntentExtras.getString(getIntent(), "intent_key_list_tips");
      TextView tvListTips = (TextView)findViewById(AppResources9.IdResources.tv_list_tips);
      tvListTips.setText(listTips);
      tvListTips.setVisibility(TextUtils.isEmpty(listTips) ? View.GONE : View.VISIBLE);
   }

   private void initSearchEntry() {
      // The search entry stays hidden unless "search_mode_enabled" is true, so search mode cannot
      // be entered otherwise.
      boolean searchEnable = IntentExtras.getBoolean(getIntent(), "search_mode_enabled", false);
      searchEntryView = findViewById(AppResources9.IdResources.view_search);
      if(searchEnable) {
         searchEntryView.setVisibility(View.VISIBLE);
         searchEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               enterSearchMode();
            }
         });
      }else {
         searchEntryView.setVisibility(View.GONE);
      }
   }

   private void enterSearchMode() {
      searchMode = true;
      updateSearchUi();
      // Rebuilding the menu is what puts the SearchView into the toolbar.
      supportInvalidateOptionsMenu();
   }

   private void exitSearchMode() {
      searchMode = false;
      // Cancels any pending debounced search so it cannot bring the search fragment back after
      // exit.
      searchHandler.removeCallbacks(searchRunnable);
      if(searchView != null) {
         // Clearing a non-empty query fires onQueryTextChange, which posts an immediate search
         // with an empty query that shows the list again.
         searchView.setQuery("", true);
      }
      updateSearchUi();
      supportInvalidateOptionsMenu();
   }

   private void updateSearchUi() {
      if(mToolbar != null && mToolbar.getTitleTextView() != null) {
         // INVISIBLE rather than GONE keeps the title's space in the toolbar while the SearchView
         // is shown.
         mToolbar.getTitleTextView().setVisibility(searchMode ? View.INVISIBLE : View.VISIBLE);
      }
      if(searchEntryView != null) {
         searchEntryView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
      }
      if(searchMode) {
         // Search mode starts on the plain list until text is typed.
         performSearch(null);
         // 延迟请求焦点
         MainHandler2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
               if (ActivityUtils.isAlive(ModularGroupConversationActivity.this) && searchView != null) {
                  searchView.requestFocus(View.FOCUS_DOWN | View.FOCUS_FORWARD, null);
               }
            }
         }, 500);
      }else {
         if (searchView != null) {
            searchView.setQuery("", false);
         }
      }
   }

   private void performSearch(String query) {
      if (ActivityUtils.isAlive(this)) {
         // A null or empty query shows the list; any other query shows the search fragment.
         if(TextUtils.isEmpty(query)) {
            fragmentSwitcher.showFragment(groupConversationTag, conversationFragment);
         }else {
            if(searchFragment == null) {
               searchFragment = SearchInterface.getInterfaceImpl().getGroupDetailSearchFragment();
               if(searchFragment != null) {
                  Bundle argument = new Bundle();
                  argument.putBoolean("intent_key_show_fragment_title", false);
                  argument.putInt("choose_mode", 0);
                  // The count limit comes from the intent and defaults to 9. A value of 0 or below
                  // becomes 9, so 0 gives 9 and 5 stays 5.
                  int limit = IntentExtras.getInt(getIntent(), "count_limit", 9);
                  argument.putInt("count_limit", limit <= 0 ? 9 : limit);
                  argument.putInt("count_limit_tips", AppResources9.StringIds.dt_im_trans_to_multiple_recipients_exceed_tips);
                  searchFragment.setArguments(argument);
                  // Each callback maps a search result to the list's own conversation object
                  // before asking or changing the list fragment, so both views work on the same
                  // selection.
                  searchFragment.setSecondChooseControl(new ChooseControlAdapter() {
                     @Override
                     public boolean addChooseObject(Object obj) {
                        if (obj instanceof DingtalkConversation) {
                           DingtalkConversation existed = (DingtalkConversation)obj;
                           conversationFragment.addSelectedConversation(resolveConversation(existed));
                        }
                        // Returns false whatever the list fragment did with the conversation.
                        return false;
                     }

                     @Override
                     public boolean removeChooseObject(Object obj) {
                        if (obj instanceof DingtalkConversation) {
                           DingtalkConversation existed = (DingtalkConversation)obj;
                           conversationFragment.removeSelectedConversation(resolveConversation(existed));
                        }
                        return false;
                     }

                     @Override
                     public ArrayList getChooseResult() {
                        return conversationFragment.getSelectedConversations();
                     }

                     @Override
                     public boolean isDisable(Object obj) {
                        if (obj instanceof DingtalkConversation) {
                           DingtalkConversation existed = (DingtalkConversation)obj;
                           DingtalkConversation resolved = resolveConversation(existed);
                           return conversationFragment.isConversationDisabled(resolved);
                        }
                        return false;
                     }

                     @Override
                     public boolean isHasSelected(Object obj) {
                        boolean result = false;
                        if (obj instanceof DingtalkConversation) {
                           DingtalkConversation existed = (DingtalkConversation)obj;
                           DingtalkConversation resolved = resolveConversation(existed);
                           // A conversation counts as selected if it is chosen now or was
                           // preselected.
                           result = conversationFragment.isConversationSelected(resolved) || conversationFragment.isConversationPreSelected(resolved);
                        }
                        return result;
                     }
                  });
               }
            }
            // If no search fragment could be obtained, a non-empty query changes nothing on
            // screen.
            if(searchFragment != null) {
               fragmentSwitcher.showFragment(searchFragmentTag, searchFragment);
               searchFragment.onSearchTextChanged(query);
            }
         }
      }
   }

   private DingtalkConversation resolveConversation(DingtalkConversation existed) {
      // Looks up the list's instance by conversation id and falls back to the search result's
      // object when the list does not hold that id.
      String cid = ConversationUtils2.getConversationId(existed);
      DingtalkConversation resolved = conversationFragment.findConversation(cid);
      return (resolved != null) ? resolved : existed;
   }
   /**
    * Built during construction, so it posts to the looper of the thread that creates the activity.
    */
   private Handler searchHandler = new Handler();
   private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(String query) {
         return false;
      }

      @Override
      public boolean onQueryTextChange(String query) {
         // Each keystroke cancels the pending search. An empty query searches on the next loop;
         // any other query searches 500 ms after the last change. For example, typing "ab" quickly
         // gives one search for "ab".
         searchHandler.removeCallbacks(searchRunnable);
         if(TextUtils.isEmpty(query)) {
            searchHandler.post(searchRunnable);
         }else {
            searchHandler.postDelayed(searchRunnable, 500L);
         }
         return false;
      }
   };
   private Runnable searchRunnable = new Runnable() {
      @Override
      public void run() {
         if(searchView != null && searchView.getQuery() != null) {
            // Reads the SearchView's current text rather than the changed text, and trims it, so a
            // query of only spaces shows the list.
            performSearch(searchView.getQuery().toString().trim());
         }
      }
   };

   @Override
   public void onClick(View v) {
      // The "create new conversation" row opens conversation creation and closes this page, like
      // the toolbar create button.
      if (v.getId() == AppResources9.IdResources.layout_create_new) { // 新建群
         IMInterface.getInterfaceImpl().go2CreateConversation(this, "contact_group_create");
         finish();
      }
   }
}
