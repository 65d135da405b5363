package com.alibaba.android.dingtalkim.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * The bar of recipients picked for a forward: the picked contacts and groups in a row (a tap on
 * one shows the picked list) and the finish button, which can count the picks against the limit.
 */
public class MessageRecipientsView extends LinearLayout {

    /** Told of changes to the picks and of the bar's buttons. */
    public interface RecipientsCallback {
        void onRecipientsChanged(List<MessageRecipientDataObject> recipients);

        /** The finish button was tapped. */
        default void onConfirm() {
        }

        /** The finish button was tapped while picking for a forward. */
        default void onConfirmRequested() {
        }

        /** The user asked to pick more. */
        default void onAddRequested() {
        }

        /** The user asked to see the picked list. */
        default void onShowSelected() {
        }
    }

    private final ArrayList<MessageRecipientDataObject> mRecipients = new ArrayList<>();
    private RecipientsCallback mCallback;
    private int mLimitCount;
    private int mLimitTipRes;
    private boolean mAllowEmpty;
    private boolean mCountHint;
    /** The finish button's label the count is added to. */
    private CharSequence mLabel;

    private LinearLayout mListView;
    private HorizontalScrollView mScrollView;
    private Button mFinishButton;

    public MessageRecipientsView(Context context) {
        super(context);
        init(context);
    }

    public MessageRecipientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_message_recipients_view, this, true);
        mListView = (LinearLayout) findViewById(R.id.base_recipients_list);
        mScrollView = (HorizontalScrollView) findViewById(R.id.base_recipients_scroll);
        mFinishButton = (Button) findViewById(R.id.btn_finish_select);
        mFinishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelect();
            }
        });
        mListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onShowSelected();
                }
            }
        });
        updateButton();
    }

    public void setCallback(RecipientsCallback callback) {
        mCallback = callback;
    }

    /** At most count recipients can be picked; 0 or less for no limit. */
    public void setRecipientsLimitCount(int count) {
        mLimitCount = count;
        updateButton();
    }

    /** The text shown when the limit is reached. */
    public void setLimitTipAT(int tipRes) {
        mLimitTipRes = tipRes;
    }

    /** Whether the finish button works with nothing picked. */
    public void allowEmptySelection(boolean allow) {
        mAllowEmpty = allow;
        updateButton();
    }

    /** Whether the finish button shows the count of picks against the limit. */
    public void useCountStatusHintForActionButton(boolean use) {
        if (use) {
            if (!mCountHint) {
                mLabel = mFinishButton.getText();
            }
        } else if (mLabel != null) {
            mFinishButton.setText(mLabel);
        }
        mCountHint = use;
        updateButton();
    }

    /** Adds the recipient unless it is null, already picked or over the limit; true when added. */
    public boolean addMessageRecipient(MessageRecipientDataObject recipient) {
        if (!add(recipient)) {
            return false;
        }
        changed();
        return true;
    }

    public void addMessageRecipients(List<MessageRecipientDataObject> recipients) {
        if (recipients == null) {
            return;
        }
        boolean any = false;
        for (MessageRecipientDataObject recipient : recipients) {
            any |= add(recipient);
        }
        if (any) {
            changed();
        }
    }

    private boolean add(MessageRecipientDataObject recipient) {
        if (recipient == null || hasMessageRecipient(recipient.getId())) {
            return false;
        }
        if (mLimitCount > 0 && mRecipients.size() >= mLimitCount) {
            String tip = mLimitTipRes > 0 ? getContext().getString(mLimitTipRes)
                    : getContext().getString(R.string.base_recipients_limit, mLimitCount);
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        mRecipients.add(recipient);
        return true;
    }

    /** Removes the recipient with the id; true when one was picked. */
    public boolean removeMessageRecipient(String id) {
        for (int i = 0; i < mRecipients.size(); i++) {
            if (TextUtils.equals(mRecipients.get(i).getId(), id)) {
                mRecipients.remove(i);
                changed();
                return true;
            }
        }
        return false;
    }

    public boolean hasMessageRecipient(String id) {
        if (id == null) {
            return false;
        }
        for (MessageRecipientDataObject recipient : mRecipients) {
            if (TextUtils.equals(recipient.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    /** The picked recipients, in the order they were picked (a copy). */
    public ArrayList<MessageRecipientDataObject> getRecipientList() {
        return new ArrayList<>(mRecipients);
    }

    public void clear() {
        if (mRecipients.isEmpty()) {
            return;
        }
        mRecipients.clear();
        changed();
    }

    /** Confirms the picks, as the finish button does; nothing with no picks unless allowed. */
    public void finishSelect() {
        if (mRecipients.isEmpty() && !mAllowEmpty) {
            return;
        }
        if (mCallback != null) {
            mCallback.onConfirm();
            mCallback.onConfirmRequested();
        }
    }

    private void changed() {
        rebuildList();
        updateButton();
        if (mCallback != null) {
            mCallback.onRecipientsChanged(getRecipientList());
        }
    }

    private void rebuildList() {
        mListView.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.base_recipients_padding) / 2;
        for (MessageRecipientDataObject recipient : mRecipients) {
            TextView chip = new TextView(getContext());
            chip.setSingleLine(true);
            chip.setMaxEms(6);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setPadding(padding, 0, padding, 0);
            chip.setText(nameOf(recipient));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onShowSelected();
                    }
                }
            });
            mListView.addView(chip);
        }
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(FOCUS_RIGHT);
            }
        });
    }

    private static String nameOf(MessageRecipientDataObject recipient) {
        Object data = recipient.getData();
        if (data instanceof UserIdentityObject) {
            UserIdentityObject identity = (UserIdentityObject) data;
            return TextUtils.isEmpty(identity.displayName) ? identity.nick : identity.displayName;
        }
        if (data instanceof DingtalkConversation) {
            DingtalkConversation conversation = (DingtalkConversation) data;
            if (!TextUtils.isEmpty(conversation.title)) {
                return conversation.title;
            }
            return conversation.mConversation != null ? conversation.mConversation.title() : null;
        }
        return recipient.getId();
    }

    private void updateButton() {
        if (mFinishButton == null) {
            return;
        }
        mFinishButton.setEnabled(mAllowEmpty || !mRecipients.isEmpty());
        if (mCountHint && mLimitCount > 0) {
            CharSequence label = mLabel != null ? mLabel : getContext().getString(R.string.base_recipients_finish);
            mFinishButton.setText(getContext().getString(R.string.base_recipients_finish_count,
                    label, mRecipients.size(), mLimitCount));
        }
    }
}
