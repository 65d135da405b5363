/*
 * Turns a member's role ids into a row of text labels inside a LinearLayout. decorateLabel first
 * asks RoleIdsConverter for the roles, collecting whatever its callback hands back into a local
 * list. It then rebuilds the container's children from that list and sets click and visibility
 * state on the container and moreView. Labels are made only from roles delivered before bindRoles
 * returns; roles delivered later reach the list but never become views.
 */
package taurus;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a member's custom group roles as labels.
 */
public class IdentityUtils {

    /**
     * Only static use; there is no instance state.
     */
    private IdentityUtils() {
    }

    /**
     * Fills container with one label a role of roleIds that the conversation defines, drawn with
     * style, each label and the container taking listener (null for none). With no label the
     * container is hidden unless showEmpty; moreView, when given, is hidden as every role is shown.
     */
    public static void decorateLabel(Context context, Conversation conversation, LinearLayout container, View moreView,
                                     List<Long> roleIds, LabelIconStyle style, View.OnClickListener listener,
                                     boolean showEmpty) {
        // A null container has nothing to fill, so the role lookup is skipped entirely.
        if (container == null) {
            return;
        }
        // Final so the anonymous callback can add to it.
        final List<CustomGroupRole> roles = new ArrayList<CustomGroupRole>();
        // Only the conversation and roleIds are passed; the other arguments are null, 0 or false.
        // Errors and progress are ignored, so a failed lookup leaves the list empty and the
        // container is treated as having no roles.
        RoleIdsConverter.bindRoles(null, conversation, null, null, roleIds, null, 0, false,
                new DataCallback2<List<CustomGroupRole>>() {
                    @Override
                    public void onDataReceived(List<CustomGroupRole> data) {
                        if (data != null) {
                            roles.addAll(data);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(List<CustomGroupRole> data, int progress) {
                    }
                });

        // Clears labels from an earlier call so repeated calls don't stack them.
        container.removeAllViews();
        // The same 4dp serves as each label's side padding and its right margin.
        int gap = ActivityUtils.dipToPixel(context, 4f);
        for (CustomGroupRole role : roles) {
            // A nameless role makes no label and so does not count toward the container's
            // visibility.
            if (role.name == null || role.name.length() == 0) {
                continue;
            }
            TextView label = new TextView(context);
            label.setText(role.name);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setPadding(gap, 0, gap, 0);
            if (style != null) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
            }
            // A style height of 20 becomes dipToPixel(20) pixels; a height of 0 or less, or no
            // style, falls back to wrap content.
            int height = style != null && style.height > 0
                    ? ActivityUtils.dipToPixel(context, style.height) : LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.rightMargin = gap;
            label.setOnClickListener(listener);
            // setOnClickListener marks a view clickable even when given null, so clickable is set
            // afterwards to match whether a listener exists.
            label.setClickable(listener != null);
            container.addView(label, params);
        }
        container.setOnClickListener(listener);
        container.setClickable(listener != null);
        // With two roles of which one is nameless there is one child, so the container shows even
        // when showEmpty is false.
        container.setVisibility(container.getChildCount() > 0 || showEmpty ? View.VISIBLE : View.GONE);
        // Hidden unconditionally, since every named role already got its own label.
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }
}
