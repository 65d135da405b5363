package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.AudioEvent;

public class AudioEventHandler implements EventVisitor<AudioEvent> {

    @Override
    public void visit(AudioEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Audio playback: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
