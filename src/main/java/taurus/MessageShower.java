package taurus;

import com.alibaba.wukong.Callback;

/**
 * Saves a picture shown in a message to the device: the callback gets the saved file's path, or
 * an error code.
 */
public interface MessageShower {
    void saveImage(String url, String path, String fileName, Callback<String> callback);
}
