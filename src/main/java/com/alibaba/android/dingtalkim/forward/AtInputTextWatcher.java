package com.alibaba.android.dingtalkim.forward;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the people mentioned ("@nick") in the note of a forward to one conversation: each mention
 * added stays while its "@nick" text is still in the input, and is dropped once that text is
 * edited away.
 */
public class AtInputTextWatcher implements TextWatcher {

    private final DingtalkBaseActivity activity;
    private final Conversation conversation;
    private EditText input;
    /** uid to nick, in the order they were mentioned. */
    private final Map<Long, String> mentions = new LinkedHashMap<>();

    public AtInputTextWatcher(DingtalkBaseActivity activity, Conversation conversation, EditText input) {
        this.activity = activity;
        this.conversation = conversation;
        this.input = input;
    }

    /** Records a mention of uid under nick; the input is expected to hold "@" + nick. */
    public void addMention(long uid, String nick) {
        if (uid > 0 && nick != null) {
            mentions.put(uid, nick);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable == null ? "" : editable.toString();
        Iterator<Map.Entry<Long, String>> it = mentions.entrySet().iterator();
        while (it.hasNext()) {
            if (!text.contains("@" + it.next().getValue())) {
                it.remove();
            }
        }
    }

    /** The mentioned people, uid to nick; null when nobody is mentioned. */
    public Map<Long, String> getAtOpenIds() {
        return mentions.isEmpty() ? null : new HashMap<>(mentions);
    }

    /** The nicks of the mentions as typed, by uid; null when nobody is mentioned. */
    public Map<Long, String> getAtNames() {
        return mentions.isEmpty() ? null : new HashMap<>(mentions);
    }

    /** Detaches from the input and forgets the mentions. */
    public void release() {
        if (input != null) {
            input.removeTextChangedListener(this);
            input = null;
        }
        mentions.clear();
    }
}
