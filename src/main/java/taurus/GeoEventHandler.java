package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.chat.event.GeoEvent;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class GeoEventHandler implements EventVisitor<GeoEvent> {

    @Override
    public void visit(GeoEvent geoEvent) {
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
     * Opens the location of a geo message on the map view page, as the map bridge does.
     */
    private void showLocation(GeoEvent geoEvent) {
        Message message = geoEvent.getMessage();
        Context context = geoEvent.getContext();
        if (context == null || message == null
                || !(message.messageContent() instanceof MessageContent.GeoContent)) {
            return;
        }
        MessageContent.GeoContent content = (MessageContent.GeoContent) message.messageContent();
        LocateParams locateParams = new LocateParams.LocateParamsBuilder()
                .setLatitude(content.latitude())
                .setLongitude(content.longitude())
                .setTitlePoint(content.locationName())
                .setSearchInScope(true)
                .build();
        LocateNavigator locateNavigator = TaurusSdk.getService(LocateNavigator.class);
        if (locateNavigator != null) {
            locateNavigator.launchLocateViewActivity(context, locateParams);
        }
    }

}
