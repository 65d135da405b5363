package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Turns the media address of a message's file into the URL it is fetched from (for example an
 * auth URL bound to the message's conversation and id).
 */
public interface MediaUrlParser {

    /**
     * The URL to fetch originalUrl by, for the given message; originalUrl itself when it needs no
     * change or cannot be turned.
     */
    String parseMediaUrl(String originalUrl, Message message);
}
