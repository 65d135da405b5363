/*
 * Holds a private copy of the phrase list and builds each row in code as a plain single-line
 * TextView. Each bind sets the phrase text and a click handler for that row. A tap goes to
 * whichever listener is set at the moment of the tap.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick phrases of a QuickReplyPopup, one line of text a row; a tap hands the phrase to the
 * listener.
 */
public class QuickPhraseAdapter extends RecyclerView.Adapter<QuickPhraseAdapter.PhraseHolder> {

    public interface OnPhraseClickListener {
        void onPhraseClick(QuickPhraseItem item);
    }

    private static final int ROW_HEIGHT_DP = 50;
    private static final int PADDING_DP = 16;

    /**
     * setItems copies into this list, so later changes to the caller's list show only after
     * another setItems call.
     */
    private final List<QuickPhraseItem> items = new ArrayList<>();
    private OnPhraseClickListener onPhraseClickListener;

    public void setOnPhraseClickListener(OnPhraseClickListener listener) {
        this.onPhraseClickListener = listener;
    }

    /** Replaces the phrases; null shows none. */
    public void setItems(List<QuickPhraseItem> phrases) {
        items.clear();
        if (phrases != null) {
            items.addAll(phrases);
        }
        notifyDataSetChanged();
    }

    @Override
    public PhraseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Row height and padding are kept in dp and converted for the parent's context, so rows
        // keep their size across screen densities.
        int height = ActivityUtils.dp2px(parent.getContext(), ROW_HEIGHT_DP);
        int padding = ActivityUtils.dp2px(parent.getContext(), PADDING_DP);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // One line per row keeps every row at the fixed height; longer phrases do not wrap.
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return new PhraseHolder(textView);
    }

    @Override
    public void onBindViewHolder(final PhraseHolder holder, int position) {
        final QuickPhraseItem item = items.get(position);
        holder.textView.setText(item.quickPhrase);
        // The listener field is read inside onClick, not at bind time, so a listener set after
        // binding still receives taps. A recycled row gets a new handler for its new item.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhraseClickListener != null) {
                    onPhraseClickListener.onPhraseClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhraseHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        PhraseHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
