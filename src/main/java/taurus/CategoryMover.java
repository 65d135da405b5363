/*
 * Moves a conversation between categories and opens the category pages from a chat screen.
 * moveToCategory reads the merged category map from CategoryManager, shows its titles in a dialog,
 * and asks the category service to move the one conversation into the picked category.
 * openCategory and openSettingsFromMenu go through the app navigator and add their arguments to
 * the intent in an IntentRewriter. openSettings is openSettingsFromMenu with fromMenu false. Each
 * public method returns silently when the activity is not active.
 */
package taurus;

import com.alibaba.doraemon.navigator.Navigator;

import com.alibaba.doraemon.navigator.IntentRewriter;

import com.alibaba.doraemon.Doraemon;

import android.content.Intent;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Moves conversations between the user's categories.
 */
public final class CategoryMover {

    private CategoryMover() {
    }

    /**
     * Lets the user pick one of the known categories and moves the conversation into it; failures
     * are shown as errors. Nothing happens without an activity, a conversation or categories.
     */
    public static void moveToCategory(Activity activity, final Conversation conversation) {
        final CategoryService service = IMModule.getInstance().getService(CategoryService.class);
        // The service is looked up before the checks, so a missing category service also ends the
        // call before any dialog is built.
        if (!ActivityUtils.isActivityActive(activity) || conversation == null || service == null) {
            return;
        }
        // The map's values are copied into a list once, so the dialog rows and this list share one
        // order: service order, then categories known only from sync. The index passed on click
        // maps back to the same category. For example, categories A, B, C give rows A, B, C, and
        // tapping the second row (which 1) moves the conversation to B.
        final List<CategoryObject> categories = new ArrayList<>(CategoryManager.getInstance().getCategories().values());
        if (categories.isEmpty()) {
            return;
        }
        CharSequence[] titles = new CharSequence[categories.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = categories.get(i).title;
        }
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity);
        builder.setTitle(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_category_move));
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CategoryObject category = categories.get(which);
                // Only this conversation's id is sent, with the picked category's id as the
                // target. Success and progress are ignored; only a failure reaches the user.
                service.moveConversations(Collections.singletonList(conversation.conversationId()), category.id,
                        new Callback<List<String>>() {
                            @Override
                            public void onSuccess(List<String> movedIds) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // The service's error code and reason are passed through as they
                                // came.
                                ActivityUtils.showError(code, reason);
                            }

                            @Override
                            public void onProgress(List<String> movedIds, int progress) {
                            }
                        });
            }
        });
        builder.show();
    }

    /** The conversation list of one category. */
    static final String CATEGORY_LIST_URL = "https://qr.chat.example/im/category_list.html";
    /** The category and fold settings page. */
    static final String CATEGORY_SETTINGS_URL = "https://qr.chat.example/im/category_settings.html";

    /** Opens the conversation list of the category (the list reads it as "intent_key_category_model"). */
    public static void openCategory(Activity activity, final CategoryObject category) {
        if (!ActivityUtils.isActivityActive(activity) || category == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(CATEGORY_LIST_URL, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The rewriter adds the whole category object under the key the list page reads,
                // using the final parameter it captured.
                intent.putExtra("intent_key_category_model", category);
                return intent;
            }
        });
    }

    /** Opens the category settings with the current fold delay (hours). */
    public static void openSettings(Activity activity, float foldDelay) {
        // fromMenu is false here, because this path is not a category row's menu.
        openSettingsFromMenu(activity, foldDelay, false);
    }

    /** As openSettings; fromMenu tells the page it was opened from a category row's menu. */
    public static void openSettingsFromMenu(Activity activity, final float foldDelay, final boolean fromMenu) {
        if (!ActivityUtils.isActivityActive(activity)) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(CATEGORY_SETTINGS_URL, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The settings page gets the fold delay as a float extra in hours, together with
                // the fromMenu flag.
                intent.putExtra("fold_delay", foldDelay);
                intent.putExtra("from_menu", fromMenu);
                return intent;
            }
        });
    }
}
