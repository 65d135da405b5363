/*
 * Right-side voice row for sent messages. It uses the outgoing row and voice layouts and swaps the
 * voice container's background between pressed and normal on touch, looking up the container from
 * contentView on each event.
 */
package taurus;

public class ToAudioHolder extends AudioMessageHolder {
    public ToAudioHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to;
    }

    @Override
    public int getItemLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to_voice;
    }


    @Override
    protected void onTouchDown() {
        if (contentView.findViewById(AppResources9.IdResources.voice_play_view_container) != null) {
            contentView.findViewById(AppResources9.IdResources.voice_play_view_container).setBackgroundResource(AppResources9.DrawableRes.im_chatto_bg_pressed);
        }
    }

    @Override
    protected void getNameLoader() {
        if (contentView.findViewById(AppResources9.IdResources.voice_play_view_container) != null) {
            contentView.findViewById(AppResources9.IdResources.voice_play_view_container).setBackgroundResource(AppResources9.DrawableRes.im_chatto_bg_normal);
        }
    }
}
