package taurus;

import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusReqModel;
import com.alibaba.android.dingtalkim.encrypt.encryptbox.object.EncryptBoxStatusObject;

import java.util.List;

/**
 * The chat's contact service, as the service hub hands it out.
 */
public interface ContactRemote {

    /** Asks the server for the encryption box status of each org in requests. */
    void queryBoxStatus(List<EncryptBoxStatusReqModel> requests, DataCallback2<List<EncryptBoxStatusObject>> callback);
}
