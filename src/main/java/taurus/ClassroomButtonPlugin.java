/*
 * Adds a picture-viewer button that starts a classroom from the image being viewed. createView
 * inflates the button hidden. bindContext stores the viewer context and shows the button only when
 * ClassroomCreator.canCreateClassroom accepts the message. It also wires a click that hands the
 * same message to ClassroomCreator.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.plugin.AbstractPicViewPlugin;

public class ClassroomButtonPlugin extends AbstractPicViewPlugin {

    private View view;
    private PluginContext pluginContext;

    /**
     * A null context inflates nothing and returns the stored view, which is null until a call with
     * a context succeeds. The view starts GONE and stays hidden until updateVisibility accepts the
     * message.
     */
    @Override
    public View createView(Context context) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_view_button_plugin, null);
            TextView button = (TextView) view.findViewById(R.id.button_if);
            button.setText(R.string.icon_videoconference_line);
            view.setVisibility(View.GONE);
            this.view = view;
        }
        return view;
    }

    @Override
    public void bindContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
        // Visibility is decided from the context just stored. If createView never produced a view,
        // both steps return without effect.
        updateVisibility();
        bindClickListener();
    }

    private void bindClickListener() {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the context check, so it is counted even when no
                // classroom is created.
                UserTracker.getInstance().ctrlClicked("classroom_image_preview_tools_create_classroom");
                if (pluginContext != null) {
                    new ClassroomCreator().createClassroom(new ClassroomCreator.ClassroomParams(v.getContext(), pluginContext.message));
                }
            }
        });
    }

    private void updateVisibility() {
        if (view == null) {
            return;
        }
        boolean show = false;

        if (pluginContext != null) {
            // The same gate as createClassroom, so the button is shown only for messages that
            // would pass creation at bind time.
            show = ClassroomCreator.canCreateClassroom(new ClassroomCreator.ClassroomParams(view.getContext(), pluginContext.message));
        }

        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
