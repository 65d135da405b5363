// Stand-in for the AV call SDK's call-log upload service (not served): an IDL service interface,
// so ServiceFactory serves it; each posted record is kept by the factory's local stand-in.
package com.alibaba.wukong.openav.internal.channel.service;

import com.alibaba.wukong.openav.internal.channel.RequestCallback;
import com.alibaba.wukong.openav.internal.channel.model.PostDataModel;

public interface VlogService {

    void postData(PostDataModel model, RequestCallback<String> callback);
}
