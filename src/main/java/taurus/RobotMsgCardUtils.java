/*
 * Builds robot card models from a message's description map and wires exposure and click tracking
 * for robot message cards. bindRobotMsgCard tags the image view with the message and registers an
 * exposure callback. The callback later reads the tag back to confirm the view still shows that
 * same message.
 */
package taurus;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * 机器人卡片工具
 *
 */
public class RobotMsgCardUtils {
    /**
     * 生成卡片model
     *
     * @param desc 卡片consumerDesc
     */
    public static RobotMsgCardModel parseCardModel(Map<String, String> desc) {
        // desc must be non-null; keys absent from it leave the matching fields null.
        RobotMsgCardModel model = new RobotMsgCardModel();
        model.image = desc.get("image");
        model.title = desc.get("title");
        model.titleColor = desc.get("titleColor");
        model.intro1 = desc.get("intro1");
        model.intro2 = desc.get("intro2");
        model.introColor = desc.get("introColor");
        model.actionUrl = desc.get("actionUrl");
        return model;
    }

    /**
     * 绑定机器人卡片，用于曝光追踪
     */
    public static void bindRobotMsgCard(final ImageView view, final Message robotMessage) {
        if (view == null || robotMessage == null) {
            return;
        }
        // The tag lets the callback tell whether the view has since been bound to a different
        // message.
        view.setTag(robotMessage);
        ExposeManager.getInstance().register(new ExposeCallback() {
            @Override
            public String getExposeKey() {
                // An exposure key is returned only while the view is visible and still tagged with
                // a message of the same ID; otherwise the key is null.
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    Object object = view.getTag();
                    if (object instanceof Message) {
                        Message tempMessage = (Message) object;
                        if (robotMessage.messageId() == tempMessage.messageId()) {
                            return String.valueOf(robotMessage.messageId());
                        }
                    }
                }
                return null;
            }

            @Override
            public ExposeEvent createExposeEvent(ExposeContext exposeContext) {
                // Params come from the robot message's conversation plus the spm-url built here,
                // and the event is reported on the page "Page_Chat_Detail".
                String row = ReplyTracker.getSpmUrl("a2o5v.12290095", "RobotMsgCard");
                Map<String, String> params = null;
                if (robotMessage != null){
                    params = ReplyTracker.buildTrackParams(robotMessage.conversation());
                    params.put("spm-url", row);
                }
                String pageUrl = StringUtils3.join(new String[]{"Page_", "Chat_Detail"});
                return new ExposeEvent(pageUrl, "Expose-RobotMsgCard", params);
            }
        });

    }

    /**
     * 点击机器人消息卡片
     *
     */
    public static void onRobotMsgCardClick(Message message) {
        // message must be non-null; the click is tracked against its conversation.
        ReplyTracker.trackClick(message.conversation(), "RobotMsgCardClick");
    }

}
