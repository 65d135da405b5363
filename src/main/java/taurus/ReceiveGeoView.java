/*
 * Builds the incoming location row by passing false to GeoBubble and naming the chatting_item_from
 * bubble and geo content layouts.
 */
package taurus;

/**
 * Incoming location row.
 */
public class ReceiveGeoView extends GeoBubble {

    public ReceiveGeoView() {
        super(false);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_geo;
    }
}
