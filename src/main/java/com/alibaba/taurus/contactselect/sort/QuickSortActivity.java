/*
 * Lets the user mark contacts in an alphabetically grouped list as the quick first step of
 * sorting, then passes the result on to the finer sort page. onCreate reads the shared
 * SortLauncher.selectedObjects list, wraps each contact with an index letter, sorts by that
 * letter, fills the adapter and the side index bar, and shows a one-time guide tracked in shared
 * preferences. User records are then fetched by id and attached to each item before the adapter is
 * refreshed. The next button starts the selector with sort type 2 and the adapter's merged
 * selection; reset clears the adapter's selection after confirmation.
 */
package com.alibaba.taurus.contactselect.sort;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.sortlist.SortBean;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.AlphabeticIndexBar;
import com.alibaba.taurus.user.interfaze.model.User;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.ContactSelectBuilder;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectFacade;
import taurus.ContactSelectLogger;
import taurus.CharConverter;
import taurus.SelectionChangeListener;
import taurus.SignCallback;
import taurus.SortBeanIndexItem;
import taurus.SortContactAdapter;
import taurus.SortLauncher;
import taurus.SortNavigatorGuide;
import taurus.StaffQuery;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.UserRepository;

public class QuickSortActivity extends BaseActionBarActivity implements View.OnClickListener {

    private List<ContactSelectModel.ContactSelectObject> contacts;
    private TextView resetText, nextText;
    private MyAlertDialog resetDialog;
    private TaurusPageableRecyclerView recyclerView;
    private SortContactAdapter adapter;
    private AlphabeticIndexBar indexBar;
    /**
     * Only forwarded to the page opened by the next button; false when the extra is missing.
     */
    private boolean canGoBack/*是否允许退回上一级*/;
    /**
     * Built in initViews and shared by the adapter, the index bar and loadUsers, which writes User
     * data into these same items.
     */
    private List<SortBeanIndexItem> sortItems;
    private View divider;
    /**
     * Holds the flag recording that the guide was shown, so it keeps appearing until one display
     * succeeds.
     */
    private SharedPreferences prefs;

    @Override
    public int getLayoutId() {
        return AppResources3.Layout.activity_qiucksrot;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources3.StringResource.quick_sort));
        readIntent();
        // initViews must run before loadUsers, which reads the sortItems built there; readIntent
        // first supplies the contacts those items wrap.
        initViews();
        loadUsers();
    }

    private void initViews() {
        SortLauncher.registerActivity(this);
        recyclerView = findViewById(AppResources3.Id.attend_list_view);
        indexBar = findViewById(AppResources3.Id.attends_list_index_bar);
        resetText = findViewById(AppResources3.Id.tv_sort_reset);
        nextText = findViewById(AppResources3.Id.tv_sort_next);
        divider = findViewById(AppResources3.Id.v_divider);
        prefs = getSharedPreferences("sort_Guidance", MODE_PRIVATE);
        resetText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        sortItems = new ArrayList<>(contacts.size());
        for (ContactSelectModel.ContactSelectObject contact : contacts) {
            SortBean sortBean;
            try {
                // The index letter is the first character of the upper-cased conversion of the
                // name's first character; an empty or null name, or an empty conversion, throws
                // and falls into the catch.
                String convertName = CharConverter.convertChar(contact.getName().charAt(0)).toUpperCase();
                sortBean = new SortBean(contact, String.valueOf(convertName.charAt(0)));
            } catch (Exception e) {
                // 特殊处理，放‘#’里
                sortBean = new SortBean(contact, "#");
                TaurusLogger.error("ContactSelect", "sort", "onException: " + e + "|" + contact.getName());
            }
            // The same letter is kept on the bean and on the item, where it drives sorting and the
            // index bar.
            sortItems.add(new SortBeanIndexItem(sortBean, sortBean.firstAlphabat));
        }
        // Only the letter is compared, never the full name, and Collections.sort is stable, so
        // contacts sharing a letter keep their original relative order.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(sortItems, new Comparator<SortBeanIndexItem>() {
            @Override
            public int compare(SortBeanIndexItem lhs, SortBeanIndexItem rhs) {
                return collator.compare(lhs.getIndexLetter(), rhs.getIndexLetter());
            }
        });
        adapter = new SortContactAdapter(sortItems);
        recyclerView.setAdapter(adapter);
        adapter.updateData(sortItems);

        // Posted so the list has laid out its children before showGuidance looks them up; skipped
        // once the preference records the guide as shown.
        if (!prefs.getBoolean("sort_showGuidancePage", false)) {
            recyclerView.post(() -> showGuidance(linearLayoutManager));
        }
        indexBar.setOnLetterSelectedListener(new AlphabeticIndexBar.LetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {

                // Scrolls so that the first item of the chosen letter sits at the top, with zero
                // offset.
                linearLayoutManager.scrollToPositionWithOffset(adapter.getPositionForSection(letter), 0);
            }

            @Override
            public void onSelectionCleared() {

            }
        });
        // The bar lists only letters actually present among the contacts.
        updateIndexLetters(sortItems);
        adapter.setChangeListener(new SelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                // Reset and its divider appear on the first selection change and are hidden again
                // only by clearSort.
                if (resetText.getVisibility() == View.GONE) {
                    resetText.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showGuidance(WrapContentLinearLayoutManager linearLayoutManager) {
        // Uses the child at index first-visible-position plus one; if there is no such child or no
        // first_bg view inside it, nothing is shown and the flag stays unset, so the guide is
        // tried again the next time the page is created.
        View firstView = recyclerView.getChildAt(linearLayoutManager.findFirstVisibleItemPosition() + 1);
        if (firstView != null) {
            final View background = firstView.findViewById(AppResources3.Id.first_bg);
            if (background == null) {
                return;
            }
            try {
                background.setVisibility(View.VISIBLE);
                // Dismissing the popup hides the highlight background made visible just above.
                PopupWindow.OnDismissListener listener = () -> hideView(background);
                SortNavigatorGuide.showSortNavigatorGuide(
                        firstView.getContext(), firstView, firstView.getContext().getString(AppResources3.StringResource.sort_pop_tip),  1, 5, listener);
                // 保存状态
                SharedPreferences.Editor e = prefs.edit();
                // Reached only if showSortNavigatorGuide returns without throwing; an exception
                // skips this write, so the guide can show again.
                e.putBoolean("sort_showGuidancePage", true);
                e.apply();
            } catch (Exception e) {
                TaurusLogger.error("ContactSelect", "show first guide", e.getMessage());
            }
        }
    }

    /**
     * Static and null-safe, so the dismiss listener holds only the view.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void readIntent() {
        if (getIntent() != null) {
            contacts = SortLauncher.selectedObjects;
            canGoBack = getIntent().getBooleanExtra("canGoBack", false);
        }
    }

    /**
     * 绑定user对象
     */
    private void loadUsers() {
        List<String> userIds = new ArrayList<>();
        // Reads ids from sortItems rather than contacts, so it depends on initViews having run.
        for (SortBeanIndexItem sortItem : sortItems) {
            userIds.add(sortItem.getSortBeanData().selectObject.getUserId());
        }
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository == null || userIds.isEmpty()) {
            return;
        }
        StaffQuery query =
                new StaffQuery.StaffQueryBuilder().ids(userIds).pageSize(4096).build();
        userRepository.queryUsers(query, new SignCallback<List<User>>() {
            public void onException(Object error) {
                onError((ApiError) error);
            }

            @Override
            public void onSuccess(List<User> result) {
                onUsersLoaded(result);
            }

            public void onError(ApiError e) {
                ContactSelectLogger.logEvent("QuickSortActivity", e.errorMsg);
            }

            public void onUsersLoaded(List<User> users) {
                if (adapter != null) {
                    // Every item is compared with every returned user; a match stores the User on
                    // the bean, and if account ids repeat, the last match wins.
                    for (SortBeanIndexItem sortItem : sortItems) {
                        for (User user : users) {
                            if (user.accountId.equals(sortItem.getSortBeanData().selectObject.getUserId())) {
                                sortItem.getSortBeanData().extraInfoUser = user;
                            }
                        }
                    }
                    // Pushes the same list again so the rows redraw with the attached users.
                    adapter.updateData(sortItems);
                }
            }
        });
    }

    /**
     * 更新索引栏的显示
     */
    private void updateIndexLetters(List<SortBeanIndexItem> datas) {
        /**
         * 获取联系人列表首字母, 去重
         */

        Set<String> letters = new HashSet<>(26);
        // The set drops repeats, so contacts under A, A and B give the bar [A, B].
        for (SortBeanIndexItem data : datas) {
            letters.add(data.getIndexLetter());
        }
        ArrayList<String> sortedLetters = new ArrayList<>(letters);
        // Plain String order, not the Collator used for the list, so '#' (code 35) comes before
        // 'A' (code 65).
        Collections.sort(sortedLetters, String::compareTo);
        indexBar.updateLetters(sortedLetters);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources3.Id.tv_sort_next) {
            // Sort type 2 hands the adapter's merged selection to the next page, together with
            // canGoBack and the shared event handler.
            ContactSelectFacade.startContactSelect(QuickSortActivity.this, new ContactSelectBuilder.ContactSelectOptions<ContactSelectModel.ContactSelectObject>()
                    .setSortType(2)
                    .setContacts(adapter.getMergedSelection())
                    .setCanGoBack(canGoBack)
                    .setEventHandler(ContactSelectDataStore.getInstance().getEventHandler("sortEventHandler")).build());
        } else if (v.getId() == AppResources3.Id.tv_sort_reset) {
            if (null == resetDialog) {
                // Created once and reused; confirming runs clearSort.
                resetDialog = new MyAlertDialog.Builder(this).setMessage(getString(AppResources3.StringResource.sort_quick_sort_dialog))
                        .setPositiveButton(getString(AppResources3.StringResource.pickerview_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearSort();
                            }
                        }).setNegativeButton(getString(AppResources3.StringResource.cancel), null).create();
            }
            resetDialog.show();
        }
    }

    private void clearSort() {
        if (adapter != null) {
            // Clears the collection returned by getSelectedObjects, redraws every row and hides
            // the reset controls until the next selection change.
            adapter.getSelectedObjects().clear();
            adapter.notifyDataSetChanged();
            resetText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SortLauncher.unregisterActivity(this);
        // Empties the static list shared with SortLauncher and ConfirmSortActivity, so any page
        // still holding it sees an empty list. A page made again after a turn reads it, so it is
        // kept until the page finishes.
        if (isFinishing()) {
            SortLauncher.selectedObjects.clear();
        }
    }
}
