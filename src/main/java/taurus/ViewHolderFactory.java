package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;

/**
 * Makes the one-box list row holder for a row type.
 */
public final class ViewHolderFactory {

    private ViewHolderFactory() {
    }

    /**
     * The holder for the type; null for a type that has no holder here (the adapter then keeps
     * the given view).
     */
    public static BaseOneBoxViewHolder create(BaseOneBoxViewHolder.ViewHolderType type, Activity activity) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BUSINESS:
                return new BusinessItemViewHolder(activity);
            case BUSINESS_SYSTEM:
                return new SystemBusinessItemViewHolder(activity);
            case BUSINESS_ADD:
                return new BusinessHeadViewHolder(activity);
            default:
                return null;
        }
    }
}
