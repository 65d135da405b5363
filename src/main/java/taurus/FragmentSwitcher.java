package taurus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Puts fragments into one container view of a screen, each under a tag: addFragment adds one
 * alongside what is there, showFragment shows one and hides the others in the container. A
 * fragment already added under its tag is not added again. Nothing is done once the screen is
 * finishing.
 */
public class FragmentSwitcher {

    private final FragmentActivity activity;
    private final int containerId;
    private final FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this(activity, containerId, activity.getSupportFragmentManager());
    }

    /** For fragments nested in a fragment: the manager is that fragment's child manager. */
    public FragmentSwitcher(FragmentActivity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    /** Adds the fragment to the container under the tag, unless one is there under it already. */
    public void addFragment(String tag, Fragment fragment) {
        if (!isUsable() || fragment == null) {
            return;
        }
        if (fragment.isAdded() || fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /** As addFragment. */
    public void add(String tag, Fragment fragment) {
        addFragment(tag, fragment);
    }

    /**
     * Shows the fragment in the container, adding it under the tag when it is not there yet, and
     * hides every other fragment of the container.
     */
    public void showFragment(String tag, Fragment fragment) {
        if (!isUsable() || fragment == null) {
            return;
        }
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (!fragment.isAdded() && existing != null) {
            fragment = existing;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment other : fragments) {
                if (other != null && other != fragment && other.getId() == containerId && !other.isHidden()) {
                    transaction.hide(other);
                }
            }
        }
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(containerId, fragment, tag);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    private boolean isUsable() {
        return activity != null && !activity.isFinishing() && fragmentManager != null;
    }
}
