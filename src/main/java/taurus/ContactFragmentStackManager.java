/*
 * Tracks navigation depth for contact sub-pages in one of two modes, chosen from the
 * "user_old_org_arch" config when the manager is constructed. In the default mode one
 * ContactChildFragment is reused: each push records a StackEntry and reloads the fragment with it.
 * Each pop in that mode removes the top entry and restores the fragment from the new top. In the
 * old mode each push commits a new fragment to the activity back stack, and pops go through the
 * FragmentManager. Both modes finish the activity when there is no earlier page.
 */
package taurus;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.fragment.mvp.ContactChildFragment;
import com.alibaba.taurus.fragment.mvp.ContactChildPresenter;
import com.alibaba.taurus.user.kit.model.ContactComplexModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 联系人子页面、stack 栈管理器
 */
public class ContactFragmentStackManager {
    /**
     * Used only in the new mode; in the old mode the fragment back stack is the record of depth.
     */
    private Stack<StackEntry> stack = new Stack<>();
    /**
     * Created on the first push and kept for the manager's lifetime; later pushes reload it
     * instead of replacing it.
     */
    private ContactChildFragment childFragment;
    // 是否是老的页面创建结构
    private boolean oldOrgArch = UserConfigUtil.getBooleanConfigWithDefault("user_old_org_arch", false);

    private int stackSize() {
        return stack.size();
    }

    /**
     * A null activity gives 0 in both modes; otherwise depth is the StackEntry count in the new
     * mode and the back stack entry count in the old one.
     */
    public int getStackDepth(FragmentActivity activity) {
        if (activity == null) {
            return 0;
        }
        if (!oldOrgArch) {
            return stackSize();
        }

        return activity.getSupportFragmentManager() != null ? activity.getSupportFragmentManager().getBackStackEntryCount() : 0;
    }

    /**
     * fragment 转场使用，新结构下复用同一个 fragment 并记录栈信息
     */
    public void pushStack(FragmentActivity activity, String title, boolean selectable, boolean multiSelect,
                          List<Organization> models, String keyword, String subtitle, StackEntry.StackOptions stackOptions) {
        if (!oldOrgArch) {
            StackEntry entry = new StackEntry();
            entry.title = title;
            entry.selectable = selectable;
            entry.multiSelect = multiSelect;
            entry.organizations = models;
            entry.keyword = keyword;
            entry.subtitle = subtitle;
            // A null options argument is replaced with defaults (enabled, page 1, empty list), so
            // popStack can always read options.
            entry.options = stackOptions != null ? stackOptions : new StackEntry.StackOptions();
            stack.push(entry);
            // Only the first push commits a transaction, so in the new mode the fragment back
            // stack holds one entry however deep the StackEntry stack grows.
            if (childFragment == null) {
                childFragment = ContactChildFragment.newInstance(
                        entry.title, entry.selectable, entry.multiSelect, entry.organizations, entry.keyword, entry.subtitle
                );
                // Each entry keeps its own presenter, so popStack can give the earlier presenter
                // back to the fragment.
                entry.presenter = new ContactChildPresenter(new ContactChildModelImpl(), childFragment);
                childFragment.setPresenter(entry.presenter);
                // commitAllowingStateLoss lets the push go through even after the activity has
                // saved its state; that transaction may then be lost on restore.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(ContactResourceIds.id.contact_fragment_container, childFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                entry.presenter = new ContactChildPresenter(new ContactChildModelImpl(), childFragment);
                childFragment.reload(entry.title, entry.selectable, entry.multiSelect, entry.organizations,
                        entry.keyword, entry.subtitle, entry.presenter);
            }
            TaurusLog4.logDebug("ContactFragmentStackManager", "pushStack size: " + stackSize());
        } else {
            ContactChildFragment fragment = ContactChildFragment.newInstance(title, selectable, multiSelect, models, keyword, subtitle);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(ContactResourceIds.id.contact_fragment_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 出栈，返回上一页
     */
    public void popStack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (!oldOrgArch) {
            if (childFragment != null && stack.size() > 0) {
                // The options passed to restoreState are those of the entry being popped, not of
                // the entry being restored.
                StackEntry.StackOptions option = stack.pop().options;
                TaurusLog4.logDebug("ContactFragmentStackManager", "popStack size: " + stackSize());
                // With entries A, B, C, a pop removes C and restores B; popping the last entry A
                // leaves the stack empty and falls through to finishing the activity.
                if (stack.size() > 0) {
                    StackEntry entry = stack.peek();
                    childFragment.restoreState(entry.title, entry.selectable, entry.multiSelect, entry.organizations, entry.keyword, entry.subtitle, entry.presenter, option);
                    return;
                }
            }
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            // More than one back stack entry is required, so the first fragment is never popped;
            // with a single entry the activity finishes instead.
            if (fm != null && fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
                return;
            }
        }
        activity.finish();
    }

    public static class StackEntry {
        public ContactChildPresenter presenter;
        public String title;
        public String subtitle;
        public List<Organization> organizations;
        public boolean selectable;
        public boolean multiSelect;
        public String keyword;
        public StackOptions options;

        public static class StackOptions {
            public boolean enabled = true;// 是否是可用的
            public int page = 1;// 该 fragment 是哪一页的
            public List<ContactComplexModel> models = new ArrayList<>();

            public StackOptions() {
            }

            /**
             * Copies the given list so the caller's later changes don't reach the stored options;
             * null becomes an empty list.
             */
            public StackOptions(boolean enabled, int page, List<ContactComplexModel> models) {
                this.enabled = enabled;
                this.page = page;
                this.models = models != null ? new ArrayList<>(models) : new ArrayList<ContactComplexModel>();
            }
        }
    }
}
