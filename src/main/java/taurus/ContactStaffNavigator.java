/*
 * Drives page navigation inside the staff selection screen, in one of two modes picked once from
 * the tenant config contact_old_org_arch. By default it keeps its own stack of page arguments and
 * reuses a single ContactStaffSelectFragment, refreshing it on each open and back. With the flag
 * set, every page is a new fragment on the activity's fragment back stack. getDepth and goBack
 * read whichever stack the mode uses.
 */
package taurus;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.ContactStaffSelectFragment;

import java.util.Stack;

public class ContactStaffNavigator {
    /**
     * Set only in the constructor; false means the private page stack is used.
     */
    private boolean useFragmentBackStack = false;

    /**
     * The single reused fragment for stack mode, created on the first openPage.
     */
    private ContactStaffSelectFragment staffFragment;

    private int getStackSize() {
        return pageStack.size();
    }

    public int getDepth(FragmentActivity activity) {
        if (activity == null) {
            return 0;
        }
        if (!useFragmentBackStack) {
            return getStackSize();
        }
        if (activity.getSupportFragmentManager() != null) {
            return activity.getSupportFragmentManager().getBackStackEntryCount();
        }
        return 0;
    }

    class PageEntry {
        public String ownerId;
        public String sourceId;
        public boolean multiSelect;
        public String title;
        public Organization parentOrg;
        public String filterKey;
        public String scene;
        public String extra;
    }

    /**
     * Arguments for each page opened in stack mode; the top entry is what the fragment shows.
     */
    private Stack<PageEntry> pageStack  = new Stack<PageEntry>();

    public ContactStaffNavigator() {
        useFragmentBackStack = TenantConfigUtils.getTenantConfigBoolean("contact_old_org_arch", false);
    }

    public void openPage(FragmentActivity activity, String ownerId, String sourceId,
                         boolean multiSelect, String title, Organization parentOrg, String filterKey,
                         String scene, String extra) {
        if (!useFragmentBackStack) {
            PageEntry pageEntry = new PageEntry();
            pageEntry.ownerId = ownerId;
            pageEntry.sourceId = sourceId;

            pageEntry.multiSelect = multiSelect;
            pageEntry.title = title;
            pageEntry.parentOrg = parentOrg;
            pageEntry.filterKey = filterKey;
            pageEntry.scene = scene;
            pageEntry.extra = extra;
            pageStack.push(pageEntry);

            // The first page adds the fragment to the back stack once and later pages only refresh
            // it, so in this mode the fragment back stack gains one entry.
            if (staffFragment == null) {//第一次
                staffFragment = ContactStaffSelectFragment.newInstance(pageEntry.multiSelect, pageEntry.scene, pageEntry.title,
                        pageEntry.ownerId, pageEntry.sourceId, pageEntry.filterKey, pageEntry.extra, pageEntry.parentOrg);

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container_content, staffFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                staffFragment.refreshFragment(pageEntry.multiSelect, pageEntry.scene, pageEntry.title, pageEntry.ownerId,
                        pageEntry.sourceId, pageEntry.filterKey, pageEntry.extra, pageEntry.parentOrg);
            }
        } else {
            ContactStaffSelectFragment fragment = ContactStaffSelectFragment.newInstance(multiSelect, scene, title,
                    ownerId, sourceId, filterKey, extra, parentOrg);
            FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.fl_container_content, fragment);
            fm.addToBackStack(null);
            fm.commitAllowingStateLoss();
        }
    }

    public void goBack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (!useFragmentBackStack) {
            if (staffFragment != null) {
                // Pops the current page. If one remains, e.g. stack [A, B] becomes [A], the
                // fragment is refreshed with A and the activity stays. Popping the last page, or
                // having no fragment yet, falls through to finish.
                if (pageStack.size() > 0) {
                    //弹出当前页面
                    pageStack.pop();
                    if (pageStack.size() > 0) {
                        PageEntry pageEntry = pageStack.peek();
                        //刷新当前页面
                        staffFragment.refreshFragment(pageEntry.multiSelect, pageEntry.scene, pageEntry.title, pageEntry.ownerId,
                                pageEntry.sourceId, pageEntry.filterKey, pageEntry.extra, pageEntry.parentOrg);
                        return;
                    }
                }
            }
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Pops only while more than one fragment is stacked; on the first page the activity
            // finishes.
            if(fm != null && fm.getBackStackEntryCount()>1){
                fm.popBackStack();
                return;
            }
        }

        activity.finish();
    }
}
