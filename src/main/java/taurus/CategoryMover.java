package taurus;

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
        if (!ActivityUtils.isActivityActive(activity) || conversation == null || service == null) {
            return;
        }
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
                service.moveConversations(Collections.singletonList(conversation.conversationId()), category.id,
                        new Callback<List<String>>() {
                            @Override
                            public void onSuccess(List<String> movedIds) {
                            }

                            @Override
                            public void onException(String code, String reason) {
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
}
