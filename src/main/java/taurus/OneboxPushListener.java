package taurus;

import com.alibaba.android.dingtalkim.models.idl.OneboxPushModel;

import java.util.List;

/**
 * Told of each batch of one-box pushes, on the main thread.
 */
public interface OneboxPushListener {
    void onPushReceived(List<OneboxPushModel> models);
}
