package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Whether received voice messages may be turned into text automatically: on the whole, and in one
 * conversation.
 */
public class AudioTranslateConfig {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /** The voice translation switch. */
        public boolean isEnabled() {
            return ImGrayConfig.isVoiceTranslateOptEnabled();
        }

        /** Any conversation may have its own setting. */
        public boolean isEnabledFor(Conversation conversation) {
            return conversation != null;
        }
    }
}
