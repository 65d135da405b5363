/*
 * Handles geo events from the chat. A CHECK_GEO event whose context is an Activity and whose
 * message holds location content opens the location browser page with the place's coordinates,
 * name and message id. Any other event, and any event with a missing part, is ignored.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.chat.event.GeoEvent;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class GeoEventHandler implements EventVisitor<GeoEvent> {

    @Override
    public void visit(GeoEvent geoEvent) {
        // A null event or one with no data returns here, because a switch on a null enum would
        // throw.
        if (geoEvent == null || geoEvent.getData() == null) {
            return;
        }
        // SEND_GEO has no sender yet and is ignored.
        switch (geoEvent.getData()) {
            case CHECK_GEO: {
                showLocation(geoEvent);
                break;
            }
        }
    }

    /**
     * Opens the location of a geo message on the location browser page, with the extras the chat
     * list uses for it.
     */
    private void showLocation(GeoEvent geoEvent) {
        Message message = geoEvent.getMessage();
        // The context must be an Activity, since the navigation call takes one; a message without
        // GeoContent has no coordinates to pass.
        if (!(geoEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.GeoContent)) {
            return;
        }
        MessageContent.GeoContent content = (MessageContent.GeoContent) message.messageContent();
        Bundle extra = new Bundle();
        extra.putDouble("location_latitude", content.latitude());
        extra.putDouble("location_longitude", content.longitude());
        extra.putString("location_text", content.locationName());
        extra.putLong("message_id", message.messageId());
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage((Activity) geoEvent.getContext(), extra);
    }

}
