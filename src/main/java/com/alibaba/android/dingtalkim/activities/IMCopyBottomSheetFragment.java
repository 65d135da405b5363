/*
 * Shows a bottom sheet of copyable items, each a title and content, for one conversation. Each
 * row's copy button puts the content on the clipboard, closes the sheet and, in group chats,
 * records a tracking event. Callers build the sheet with newInstance, which stores the item list
 * and cid in the arguments, and then call showSheet. initSheetViews reads those arguments back,
 * looks the conversation up from memory and binds one CopyViewHolder per item. Once the dialog
 * shows, adjustSheetHeight sizes the sheet to its measured content.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDBottomSheetDialogFragment;
import com.alibaba.android.dingtalkim.base.model.PersonStatusShowParamObject;
import com.alibaba.android.dingtalkim.models.IMCopyObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import taurus.ClipboardUtils;
import taurus.CollectionUtils;
import taurus.ConversationFilter;
import taurus.InlineSpan;
import taurus.ListDividerDecoration;
import taurus.Logger3;
import taurus.PersonStatusListener;
import taurus.ReplyTracker;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.WorkingStatusUtil;

/**
 * Description : IM copy bottom sheet fragment
 */
public class IMCopyBottomSheetFragment extends DDBottomSheetDialogFragment {

    public static IMCopyBottomSheetFragment newInstance(Bundle bundle){
        IMCopyBottomSheetFragment fragment = new IMCopyBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static IMCopyBottomSheetFragment newInstance(List<IMCopyObject> copyObjectList, String extra){
        Bundle args = new Bundle();
        // The list is copied into an ArrayList so it can be stored as a Serializable argument. The
        // cid is read back with getString.
        args.putSerializable("copy_data", new ArrayList<IMCopyObject>(copyObjectList));
        args.putSerializable("cid", extra);
        return newInstance(args);
    }

    public void showSheet(FragmentManager fm) {
        // show can throw, for example after the host has saved its state. The exception is logged
        // and the sheet simply does not appear.
        try {
            show(fm, IMCopyBottomSheetFragment.class.getSimpleName());
        } catch (Exception e) {
            Logger3.log(IMCopyBottomSheetFragment.class.getSimpleName(),
                    "show error:", e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.layout_im_copy_bottom_sheet;
    }

    @Override
    public int getSheetHeight(){
        return -1;
    }

    @Override
    public void initSheetViews(View view) {
        // Tapping the title row closes the sheet.
        view.findViewById(ResourceIds.IdRes.rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.IdRes.recycler_view);

        final ArrayList<IMCopyObject> copyList =
                (ArrayList<IMCopyObject>) getArguments().getSerializable("copy_data");
        String tmpCid = getArguments().getString("cid");

        // The conversation is only looked up in memory, with no load, and is shared by every row
        // holder for tracking.
        final Conversation conversation = IMEngine.getIMService(ConversationService.class)
                .getConversationFromMemory(tmpCid);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
                getResources().getDrawable(ResourceIds.DrawableIds.item_divider)));

        // With no items, no adapter is set and the onShow listener below is skipped, so the sheet
        // shows only its title and keeps its default height.
        if (CollectionUtils.isEmpty(copyList)) {
            return;
        }
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public CopyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).
                        inflate(ResourceIds.LayoutIds.recycler_item_im_copy, parent, false);
                return new CopyViewHolder(view, IMCopyBottomSheetFragment.this, conversation);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((CopyViewHolder)holder).bind(copyList.get(position));
            }
            @Override
            public int getItemCount() {
                return copyList.size();
            }
        });
        // Sizing is deferred to onShow so that it runs once the dialog window contains the sheet
        // container it looks up.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                IMCopyBottomSheetFragment.this.adjustSheetHeight();
            }
        });
    }

    private void adjustSheetHeight() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            View designLayout = getDialog().getWindow().findViewById(ResourceIds.IdRes.design_bottom_sheet);
            if (designLayout == null) {
                return;
            }
            // Both specs are UNSPECIFIED, so the sheet measures at the full height its content
            // asks for, not limited by the screen.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int desiredState = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            designLayout.measure(widthSpec, heightSpec);
            int measuredHeight = designLayout.getMeasuredHeight();

            ViewGroup.LayoutParams layoutParams = designLayout.getLayoutParams();
            // The height and the peek height are set to the same measured value, so the sheet
            // opens showing all of its content at once.
            layoutParams.height = measuredHeight;
            designLayout.setLayoutParams(layoutParams);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(designLayout);
            bottomSheetBehavior.setPeekHeight(measuredHeight);
        }
    }

    /**
     * ViewHolder for one copyable item
     */
    static final class CopyViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        private final TextView contentView;
        private final TextView copyView;
        private final DialogFragment fragment;
        private final Conversation conversation;


        /**
         * Holds the fragment so a copy can dismiss the sheet, and the conversation so taps can be
         * tracked.
         */
        public CopyViewHolder(View itemView, DialogFragment fragment, Conversation conversation) {
            super(itemView);
            this.fragment = fragment;
            this.conversation = conversation;
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_title);
            contentView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_content);
            copyView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_copy);
        }

        /**
         * Holders are recycled. A null item leaves the row as it was last bound, and content of a
         * type other than CharSequence or Long leaves the old content text in place. The title is
         * always replaced.
         */
        public void bind(final IMCopyObject imCopyObject){
            if (imCopyObject == null){
                return;
            }
            titleView.setText(imCopyObject.mTitle);

            if (imCopyObject.mContent instanceof CharSequence) {
                contentView.setText((CharSequence) imCopyObject.mContent);
            } else if (imCopyObject.mContent instanceof Long) {
                // A Long content is treated as a staff id. Its profile is fetched and rendered
                // into contentView as a person status.
                long tmpStaffId = (Long) imCopyObject.mContent;
                UserProfileObject userProfileObject =
                        ContactInterface.getInterfaceImpl().getUserProfile(tmpStaffId);

                PersonStatusShowParamObject paramObject = PersonStatusShowParamObject.toParamObject(
                        ContactInterface.getInterfaceImpl().getPersonStatusObject(userProfileObject),
                        new PersonStatusListener() {
                            @Override
                            public void onStatusChanged(PersonStatusLinkObject personStatusLinkObject) {
                                // Taps on the status link are tracked only in group chats.
                                if (ConversationFilter.isGroupChat(conversation)){
                                    // 状态点击埋点；
                                    ReplyTracker.track(conversation, "Groupchat_Member_Status_Menu_link");
                                }
                            }
                        });
                WorkingStatusUtil.bindPersonStatus(contentView, paramObject);
            }

            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text currently displayed, so a status row copies the rendered
                    // status text.
                    CharSequence content = contentView.getText();

                    // 复制时在每个 span 前后补空格
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    InlineSpan[] objs = builder.getSpans(0, builder.length(), InlineSpan.class);

                    // Span positions are read from the unchanged builder, while spaces are
                    // inserted into this copy. currentLen tracks how far the inserts have shifted
                    // later positions.
                    SpannableStringBuilder copyBuilder = new SpannableStringBuilder(content);

                    try{
                        if (objs != null) {
                            // 当前的span增加的长度
                            int currentLen = 0;

                            for (InlineSpan span : objs) {
                                if (span != null) {
                                    int start = builder.getSpanStart(span);
                                    int end = builder.getSpanEnd(span);
                                    if (start >= 0 && end >= 0) {

                                        // 移动加了的len
                                        copyBuilder.insert(start + currentLen, " ");
                                        // The second insert is shifted by one more to allow for
                                        // the space just added. For example, on "abXYcd" with a
                                        // span over 2..4, inserting at 2 gives "ab XYcd", then at
                                        // 5 gives "ab XY cd". currentLen becomes 2, so a later
                                        // span at 6..8 would receive spaces at 8 and 11.
                                        copyBuilder.insert(end + currentLen + 1, " ");
                                        currentLen += 2;
                                    }
                                }
                            }
                        }
                    } catch(Exception e){
                        Logger3.log(IMCopyBottomSheetFragment.class.getSimpleName(),
                                "copy error,", e.getMessage());
                    }

                    String toClipboardLabel = ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_copied);

                    // Copies a plain String, so spans and styling are dropped and only the added
                    // spaces remain.
                    ClipboardUtils.copyToClipboard(itemView.getContext(),
                            copyBuilder.toString(),
                            toClipboardLabel);

                    fragment.dismiss();

                    if (ConversationFilter.isGroupChat(conversation)){
                        // Only NICK and STATUS items are tracked; other item types copy without an
                        // event.
                        switch(imCopyObject.mTYPE){
                            case NICK:
                                // 昵称点击埋点；
                                ReplyTracker.track(conversation, "Groupchat_Member_Status_Menu_Name_copy");
                                break;
                            case STATUS:
                                // 状态点击埋点；
                                ReplyTracker.track(conversation, "Groupchat_Member_Status_Menu_Status_copy");
                                break;
                        }
                    }
                }
            });
        }
    }
}
