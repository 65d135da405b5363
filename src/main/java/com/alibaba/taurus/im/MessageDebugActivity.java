/*
 * Shows a message, a conversation or a raw JSON string from the launching intent as indented JSON
 * in a scrollable text view, and copies the text on long press. A message takes precedence over a
 * conversation, which takes precedence over the jsonString extra; with none of them the view stays
 * empty. Serialized objects pass through a filter that expands binaryData byte fields into JSON
 * before formatting.
 */
package com.alibaba.taurus.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.AppResources9;

public class MessageDebugActivity extends BaseActivity {
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setOnLongClickListener(view -> copyToClipboard(view) );
        Message message = (Message) getIntent().getSerializableExtra("message");
        Conversation conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if (message != null) {
            String prefix = "";
            // When the message has a thumbnail width, the width, height and size are written as a
            // separate JSON object placed directly before the message JSON in the same string.
            if (message.localExtras().get("thumbnail_width") != null) {
                JSONObject thumInfo = new JSONObject();
                thumInfo.put("thumbnail_width", message.localExtras().get("thumbnail_width"));
                thumInfo.put("thumbnail_height", message.localExtras().get("thumbnail_height"));
                thumInfo.put("thumbnail_size", message.localExtras().get("thumbnail_size"));
                prefix = thumInfo.toJSONString();
            }
            textView.setText(formatJson(prefix + JSON.toJSONString(message, new BinaryDataValueFilter())));
        } else if (conversation != null) {
            textView.setText(formatJson(JSON.toJSONString(conversation, new BinaryDataValueFilter())));
        } else if (getIntent().getStringExtra("jsonString") != null) {
            String jsonString = getIntent().getStringExtra("jsonString");
            textView.setText(formatJson(jsonString));
        }
        ViewGroup container = findViewById(android.R.id.content);
        container.addView(textView);
    }

    private boolean copyToClipboard(View v) {
        ClipData clipData = ClipData.newPlainText("Label", textView.getText());
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showToast(this, "copy success");
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * For a binaryData field, decodes the bytes with the platform default charset as JSON and adds
     * key A holding a localized tip. Any failure, including a value that is not a byte array,
     * returns the value unchanged.
     */
    class BinaryDataValueFilter implements ValueFilter {
        @Override
        public Object process(Object object, String name, Object value) {
            if ("binaryData".equals(name)) {
                try {
                    JSONObject jo = JSON.parseObject(new String((byte[]) value));
                    jo.put("A", getString(AppResources9.StringIds.im_debug_message_parse_tip));
                    return jo;
                } catch (Exception e) {
                }
            }
            return value;
        }
    }

    private static String INDENT = "    ";

    /**
     * Re-indents by scanning characters without tracking quoted strings, so brackets or commas
     * inside string values are split as well. For example, {"a":[1,2]} becomes an opening brace,
     * then "a": one level in, then [ on its own line at that level, then 1, and 2 two levels in,
     * then ] one level in, then an empty line, then the closing brace.
     */
    public static String formatJson(String json) {
        StringBuffer result = new StringBuffer();
        int length = json.length();
        int number = 0;
        char key = 0;
        for (int i = 0; i < length; i++) {
            key = json.charAt(i);
            if ((key == '[') || (key == '{')) {
                // An opener right after a colon starts on its own line at the current depth. The
                // check i - 1 > 0 excludes index 1.
                if ((i - 1 > 0 && json.charAt(i - 1) == ':')) {
                    result.append('\n');
                    result.append(indent(number));
                }
                result.append(key);
                result.append('\n');
                number++;
                result.append(indent(number));
                continue;
            }
            // Depth can drop below zero on unbalanced input, and indent then returns an empty
            // string.
            if ((key == ']') || (key == '}')) {
                result.append('\n');
                number--;
                result.append(indent(number));
                result.append(key);
                // A newline follows a closer unless a comma comes next, since the comma adds its
                // own newline. A closer followed by another closer therefore leaves an empty line.
                if (i + 1 < length) {
                    if (json.charAt(i + 1) != ',') {
                        result.append('\n');
                    }
                }
                continue;
            }
            if ((key == ',')) {
                result.append(key);
                result.append('\n');
                result.append(indent(number));
                continue;
            }
            result.append(key);
        }
        return result.toString();
    }

    private static String indent(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append(INDENT);
        }
        return result.toString();
    }
}
