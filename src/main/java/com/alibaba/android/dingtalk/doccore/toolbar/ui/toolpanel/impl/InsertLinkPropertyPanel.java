/*
 * Collects a link title and address in two input fields and hands them back as a JSON object. A
 * TextWatcher on each field mirrors its text into linkTitle or linkAddress on every change, and
 * setContentText pre-fills the fields and hints. getInsertLinkResult reads the mirrored values,
 * clears both fields and values, and returns the pair. render only focuses the address field, and
 * onDestroy detaches the watchers the constructor registered.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

public class InsertLinkPropertyPanel extends ToolPropertyScrollPanel {

    private ClearableEditText titleEditText;
    private ClearableEditText addressEditText;

    /**
     * Mirrors of the field text kept current by the watchers. setContentText also writes them
     * directly before setting the fields, which then fires the watchers with the same text.
     */
    private String linkTitle;
    private String linkAddress;

    /**
     * Kept as fields so onDestroy can remove the same instances that were added.
     */
    private TextWatcher titleWatcher;
    private TextWatcher addressWatcher;

    public InsertLinkPropertyPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_insert_link_popup_panel_layout, this);
        titleEditText = (ClearableEditText) findViewById(IdResources.insert_link_title_et);
        addressEditText = (ClearableEditText)findViewById(IdResources.insert_link_address_et);

        addressWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Updates on every edit, so the stored address is always the full current text,
                // including an empty string after the user clears the field.
                linkAddress = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        addressEditText.addTextChangedListener(addressWatcher);


        titleWatcher  = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                linkTitle = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        titleEditText.addTextChangedListener(titleWatcher);
    }


    /**
     * Each argument is applied only when non-empty. A null or empty url or text therefore leaves
     * the existing field content and stored value in place rather than clearing them.
     */
    public void setContentText(String url, String text, String urlHint, String linkHint){
        if (!TextUtils.isEmpty(url)) {
            linkAddress = url;
            if (null != addressEditText) {
                addressEditText.setText(linkAddress);
            }
        }

        if (!TextUtils.isEmpty(text)) {
            linkTitle = text;
            if (null != titleEditText) {
                titleEditText.setText(linkTitle);
            }
        }

        if (!TextUtils.isEmpty(urlHint)) {
            if (null != addressEditText) {
                addressEditText.setHint(urlHint);
            }
        }

        if (!TextUtils.isEmpty(linkHint)) {
            if (null != titleEditText)
                titleEditText.setHint(linkHint);
        }

    }


    public JSONObject getInsertLinkResult(){
        // Without an address there is nothing to insert, so it returns null and leaves the fields
        // as they are. A title is not required, and when linkTitle is null, org.json's put drops
        // the text key, so the result may hold only link.
        if (TextUtils.isEmpty(linkAddress)) {
            return null;
        }

        try {
            JSONObject result = new JSONObject();
            result.put("text", linkTitle);
            result.put("link", linkAddress);

            // Clearing the fields fires the watchers with empty text. The null assignments
            // afterwards are what leave the stored values null rather than empty strings.
            if (null != titleEditText) {
                titleEditText.setText("");
            }
            if (null != addressEditText) {
                addressEditText.setText("");
            }
            linkAddress = null;
            linkTitle = null;

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the address field as this panel's edit target for focus handling.
     */
    @Override
    public EditText getEditTextFocusView() {
        return this.addressEditText;
    }


    @Override
    public void render(AbstractToolDescriptor descriptor) {
        // Focuses the address field whenever the panel is rendered; the descriptor itself is not
        // read.
        if (null != addressEditText)
            addressEditText.requestFocus();
    }



    /**
     * Undoes the constructor's listener registration and also clears the title field's
     * editor-action listener.
     */
    @Override
    public void onDestroy(){
        if (addressEditText != null) {
            addressEditText.removeTextChangedListener(addressWatcher);
        }
        if (titleEditText != null) {
            titleEditText.removeTextChangedListener(titleWatcher);
            titleEditText.setOnEditorActionListener(null);
        }
    }
}
