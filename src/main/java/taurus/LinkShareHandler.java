/*
 * Builds a single link card from shared text and sends it to IM. Title and content come from the
 * constructor or, when both are empty, from the intent's SUBJECT, TITLE and TEXT extras.
 * extractUrl then splits a trailing address off the content.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.share.LinkModel;

import java.util.ArrayList;
import java.util.List;

public class LinkShareHandler implements ShareHandler4 {
    private String title;
    private String content;
    private String url;

    public LinkShareHandler(){
    }

    public LinkShareHandler(String title, String content){
        this.title = title;
        this.content = content;
    }

    @Override
    public void handle(Intent intent, Activity activity) {

        // Intent extras are read only when neither constructor value was given; one non-empty
        // value is enough to skip them.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
            title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            // 没有SUBJECT时取TITLE作为标题
            if (TextUtils.isEmpty(title)) {
                title = intent.getStringExtra(Intent.EXTRA_TITLE);
            }
            content = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Falls back to the full text as the title, before the address is split off.
            if (TextUtils.isEmpty(title)) {
                title = content;
            }
        }
        extractUrl();
        shareLink(activity);
    }

    private void shareLink(Activity activity) {
        LinkModel linkModel = new LinkModel();
        linkModel.url = url;
        linkModel.title = title;
        linkModel.content = content;

        List<LinkModel> data = new ArrayList<>();
        data.add(linkModel);
        ShareUtils.shareToIm(activity,new ExternalLinkShareProcessor(data));
    }

    private void extractUrl() {
        try {
            int index = content.lastIndexOf("http://");
            if (index == -1) {
                index = content.lastIndexOf("https://");
            }
            if (index == -1) {
                ShareLog.logInfo("LinkShareHandler", "没有http或者https,content:" + content);
                return;
            }

            url = content.substring(index);
            content = content.substring(0, index);
        } catch (Exception e) {
            ShareLog.logDebug("LinkShareHandler", "拆解url失败");
        }
    }
}
