package com.alibaba.android.dingtalkim.base.fetcher;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.io.Serializable;
import java.util.List;

/**
 * Handed to a picker in its arguments ("confirm_fetcher"): the texts of the dialog that asks the
 * user to confirm the chosen recipients. An empty title and message mean nothing to confirm.
 */
public interface ConfirmFetcher extends Serializable {

    String title(Context context, List<MessageRecipientDataObject> choices);

    String message(Context context, List<MessageRecipientDataObject> choices);

    /** The text of the button that confirms. */
    String positiveButton();

    /** The text of the button that goes back to picking. */
    String negativeButton();
}
