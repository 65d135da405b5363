/*
 * Turns the input into text once, in a constructor, splits it on newlines, and serves one
 * selectable TextView row per line. Text input is parsed and printed again pretty with null
 * members kept; if parsing throws, the raw string is split instead. The line list is filled only
 * at construction, so the row count never changes later.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows JSON as indented text, one row a line. Text that does not parse as JSON is shown as it
 * is.
 */
public class JsonAdapter extends RecyclerView.Adapter<JsonAdapter.LineHolder> {

    private final List<String> lines = new ArrayList<>();

    public JsonAdapter(String json) {
        String text;
        try {
            // On a parse failure the original string is kept, so malformed input still shows,
            // split on its own newlines.
            text = format(JSON.parse(json));
        } catch (RuntimeException e) {
            text = json;
        }
        setText(text);
    }

    public JsonAdapter(JSONArray jsonArray) {
        setText(format(jsonArray));
    }

    public JsonAdapter(JSONObject jsonObject) {
        setText(format(jsonObject));
    }

    private static String format(Object json) {
        // PrettyFormat puts each member on its own line, so the split in setText yields one row
        // per member; WriteMapNullValue keeps null members as rows instead of dropping them.
        return JSON.toJSONString(json, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
    }

    private void setText(String text) {
        // Null text adds nothing and leaves zero rows.
        if (text != null) {
            lines.addAll(Arrays.asList(text.split("\n")));
        }
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Selectable so the text of a line can be copied.
        view.setTextIsSelectable(true);
        // Full width so each line fills its row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        // The position indexes the line list directly.
        holder.textView.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        LineHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
