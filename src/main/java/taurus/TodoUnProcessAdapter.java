/*
 * Builds each card as a plain single-line TextView in code, with no layout file, and binds only
 * the task's title. Item count follows the shared list directly, so adding or removing tasks needs
 * a notify call from the page before the view catches up.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.todo.model.WorkflowTask;

import java.util.List;

/**
 * The horizontal cards of the "waiting for me" workflow tasks on the calendar page, one card a
 * task, in list order. The list is shared with the page, which tells of changes itself.
 */
public class TodoUnProcessAdapter extends RecyclerView.Adapter<TodoUnProcessAdapter.TaskHolder> {
    private final Context context;
    private final List<WorkflowTask> tasks;

    public TodoUnProcessAdapter(Context context, List<WorkflowTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was given.
        TextView card = new TextView(context != null ? context : parent.getContext());
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setSingleLine(true);
        // 12 dp in pixels; at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        // Uses the parent's measured width once it is laid out, else MATCH_PARENT, so a card spans
        // the whole visible list.
        card.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TaskHolder(card);
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding never reaches a null tasks.
        holder.text.setText(tasks.get(position).title);
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Keeps the card's TextView so binding needs no findViewById.
     */
    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TaskHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
