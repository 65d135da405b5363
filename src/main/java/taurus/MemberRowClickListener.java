package taurus;

import android.view.View;

/**
 * Clicks on the rows of a member list (MemberAdapter); the row's view is handed over, and the
 * listener finds the header or member behind it by the view's adapter position.
 */
public interface MemberRowClickListener {

    void onItemClick(View view);

    void onItemLongClick(View view);
}
