/*
 * Shows meeting records in a RecyclerView, one row per entry of a list the adapter owns and
 * redraws in full on each setData. Each bind fills the row and wires its taps to the Listener:
 * call records call again, meeting records reopen by their code, and a long press deletes by id.
 * otherParty chooses whom the phone button calls by comparing the record's inviter with the
 * signed-in user id from SignStep.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the meeting record list. Tapping a call record ("voiceCall"/"videoCall") calls the other
 * party again, tapping a meeting record opens that meeting again; a long press deletes the record
 * and the phone action of a call record dials the other party. The listener does the work.
 */
public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MeetingViewHolder> {

    public interface Listener {
        void createMeetingFromList(String meetId, String meetingType, String meetingName);

        void callMeetingItem(MeetingListModel meetingListModel, String meetingType);

        void callUser(String accountId);

        void deleteMeeting(String meetingId);
    }

    private final Context context;
    private final Listener listener;
    private final ArrayList<MeetingListModel> data = new ArrayList<>();

    public MeetingListAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Replaces the rows when refresh is true, else appends them. */
    public void setData(List<MeetingListModel> list, boolean refresh) {
        if (refresh) {
            data.clear();
        }
        // A null list adds nothing, so with refresh true it leaves the rows empty, and with
        // refresh false it only redraws them.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Hands out the live backing list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public ArrayList<MeetingListModel> getData() {
        return data;
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeetingViewHolder(LayoutInflater.from(context).inflate(R.layout.avmeeting_meeting_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        MeetingListModel model = data.get(position);
        // This one check decides the row's title, the phone button's visibility and what a tap
        // does.
        boolean isCall = MeetingHelper.isCallType(model.meetingType);
        holder.title.setText(isCall && !TextUtils.isEmpty(model.userName) ? model.userName : model.title);
        // A reminder message wins; otherwise status "during" shows the loading text, and any other
        // status, null included, shows the finished text.
        holder.desc.setText(!TextUtils.isEmpty(model.remindMsg) ? model.remindMsg
                : context.getString("during".equals(model.meetingStatus) ? R.string.todo_schedule_loading : R.string.todo_schedule_already_over));
        holder.phone.setVisibility(isCall ? View.VISIBLE : View.GONE);
        // Rebound on every bind because holders are reused for other records.
        holder.phone.setOnClickListener(v -> listener.callUser(otherParty(model)));
        holder.itemView.setOnClickListener(v -> {
            if (isCall) {
                listener.callMeetingItem(model, model.meetingType);
            } else {
                listener.createMeetingFromList(model.meetingCode, model.meetingType, model.title);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            listener.deleteMeeting(model.meetingId);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    /** The callee when the signed-in user invited, else the inviter. */
    private static String otherParty(MeetingListModel model) {
        SignStep signStep = TaurusSdk.getService(SignStep.class);
        String self = signStep == null ? null : signStep.getSubtitle();
        // With self "u1", inviterId "u1" gives calleeUserId; inviterId "u2" gives "u2". A null
        // inviterId gives null. Without SignStep, self is null and the inviter is chosen.
        return model.inviterId != null && model.inviterId.equals(self) ? model.calleeUserId : model.inviterId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final TextView phone;

        MeetingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.meeting_item_title);
            desc = itemView.findViewById(R.id.meeting_item_desc);
            phone = itemView.findViewById(R.id.meeting_item_phone);
        }
    }
}
