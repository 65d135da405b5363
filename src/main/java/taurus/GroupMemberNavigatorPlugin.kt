/*
 * On state restore, navigates from the activity to the group member page. The rewriter copies the
 * saved bundle's extras into the outgoing intent.
 */
package taurus

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator

@RegisterPlugin(value = "im_chat_navigator_plugin")
open class GroupMemberNavigatorPlugin : ActivityBundleCallback {
    override fun onRestoreState(activity: DingtalkBaseActivity, bundle: Bundle) {
        (Doraemon.getArtifact("NAVIGATOR") as Navigator).from(activity).to("https://app.example/group_chat_member.html" , BundleIntentRewriter(bundle))
    }

    class BundleIntentRewriter(private val bundle: Bundle) : IntentRewriter {
        override fun onIntentRewrite(intent: Intent): Intent {
            // putExtras merges the bundle into the intent, replacing extras that have the same
            // keys, and the same intent object is returned.
            intent.putExtras(bundle)
            return intent
        }
    }
}
