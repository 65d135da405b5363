// Stand-in for the AntUI widget library's (com.alipay.mobile.antui) action sheet: a plain dialog listing the items.
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists the items' titles; a tap on one goes to the listener with its position. The
 * last argument (the text size of the items, in sp) is applied to nothing in this stand-in.
 */
public class AUActionSheet extends Dialog {

    public AUActionSheet(Context context, List<MessagePopItem> items, AdapterView.OnItemClickListener listener, int textSize) {
        super(context);
        List<String> titles = new ArrayList<>();
        if (items != null) {
            for (MessagePopItem item : items) {
                titles.add(item != null && item.title != null ? item.title : "");
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
    }
}
