/*
 * Adds a confirmation step in front of the recall handling it inherits. In an Activity context it
 * shows a dialog, and only when the user confirms does it mark the message as shielded in its
 * local extension and then run RecallMenuHandler.handle with the same arguments. Cancelling leaves
 * the message unchanged.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class ShieldMenuAction : RecallMenuHandler() {

    public override fun handle(context: Context?, conversation: Conversation?, message: Message?, time: Long, params: ChatMenuParams?, item: MenuItem2?) {
        // A null context or message ends the call without showing a dialog or changing the
        // message.
        if(context == null || message == null) {
            return
        }
        // A context that is not an Activity gets no dialog, and so no shielding and no recall
        // handling.
        if(context is Activity) {
            val builder = DDAppCompatAlertDialog.Builder(context)
            builder.setMessage(AppContext2.getInstance().application.getString(MessageResourceIds.StringIds.dt_message_shield_actionsheet_title))
            builder.setPositiveButton(MessageResourceIds.StringIds.dt_message_shield_tip, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The local shield flag is written before the inherited handler runs.
                        message.updateLocalExtension("message_is_shield", 1.toString())
                        super@ShieldMenuAction.handle(context, conversation, message, time, params, item)
                    }

                })
                .setNegativeButton(MessageResourceIds.StringIds.cancel, taurus.ShieldMenuAction.NoOpClickListener.NO_OP)
            // Because the dialog is cancelable, it can be closed without pressing a button, which
            // skips both the shielding and the recall handling.
            builder.setAutoDismiss(true).setCancelable(true).show()
        }
    }

    /**
     * A single shared, stateless listener for the cancel button; its onClick does nothing.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        companion object {
            public val NO_OP: taurus.ShieldMenuAction.NoOpClickListener = taurus.ShieldMenuAction.NoOpClickListener()
        }

        public override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

}
