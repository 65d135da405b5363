/*
 * Single-method contract for setting up emotion input on an EditText, given the activity and chat
 * context.
 */
package taurus

import android.support.v4.app.FragmentActivity
import android.widget.EditText

interface EditEmotionHandler {
   fun applyTo(etInput: EditText,activity: FragmentActivity, chatContext: ChatContext3);
}
