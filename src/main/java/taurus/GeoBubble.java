/*
 * Fills the location card of a geo chat row. bindViews looks up the place-name text and the map
 * image in the row. bindExtra works only on a message whose content is GeoContent: it sets the
 * name, loads the map picture, wires the click and long click, and marks the message read. A view
 * the layout lacks is skipped, so either one may be absent.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Base for location (geo) rows: the bubble layout of getBubbleLayoutRes with the location card of
 * getContentLayoutRes inflated into its content stub. The card shows the place's name and its map
 * picture, and opens the location browser on click.
 */
public abstract class GeoBubble extends ContentStubBubble {

    private TextView locationNameView;
    private ImageView mapView;
    private final ImageMagician imageMagician;

    public GeoBubble(boolean isSelf) {
        super(isSelf);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        locationNameView = (TextView) rootView.findViewById(R.id.tv_location);
        mapView = (ImageView) rootView.findViewById(R.id.img_location);
    }

    @Override
    protected void bindExtra(final Activity activity, final Message msg, int position) {
        // Rows whose message is not a location return here, before anything is bound or marked
        // read.
        if (msg == null || !(msg.messageContent() instanceof MessageContent.GeoContent)) {
            return;
        }
        final MessageContent.GeoContent geoContent = (MessageContent.GeoContent) msg.messageContent();
        if (locationNameView != null) {
            locationNameView.setText(geoContent.locationName());
        }
        if (mapView != null) {
            // The message id serves as the image key. The parent goes along only when it is an
            // AbsListView; otherwise null is passed.
            ImageLoader2.loadInto(activity, mapView, String.valueOf(msg.messageId()), geoContent.url(), imageMagician,
                    getParent() instanceof AbsListView ? (AbsListView) getParent() : null, ImageLoader2.ImageOptionsBuilder.create());
            mapView.setOnLongClickListener(chatAnalytics);
        }
        // The click goes on the map picture, or on the name when the layout has no map view.
        View card = mapView != null ? mapView : locationNameView;
        if (card != null) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A message without a conversation passes cid 0; otherwise NumberUtils parses
                    // the conversation id as a long.
                    long cid = msg.conversation() == null ? 0L : NumberUtils.parseLong(msg.conversation().conversationId());
                    AnnouncementEditor.openLocation(activity, cid, msg.messageId(), geoContent);
                }
            });
        }
        markMessageRead(msg);
    }
}
