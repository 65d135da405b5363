/*
 * Runs every registered emotion handler in list order on the same input field and also implements
 * the handler interface, so it can stand in for one. The list starts with a single
 * SogouEditEmotion, and the copy-on-write list lets the loop iterate over a snapshot.
 */
package taurus

import android.support.v4.app.FragmentActivity
import android.widget.EditText
import com.alibaba.android.dingtalkim.expand.input.SogouEditEmotion
import java.util.concurrent.CopyOnWriteArrayList

class EditEmotionChain: EditEmotionHandler{
   private val handlers = CopyOnWriteArrayList<EditEmotionHandler>();

    init {
        handlers.add(SogouEditEmotion())
    }

    override fun applyTo(text: EditText, activity: FragmentActivity, chatContext: ChatContext3) {
       for (handler in handlers){
           handler.applyTo(text,activity,chatContext);
       }
    }
}
