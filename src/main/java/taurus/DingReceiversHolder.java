/*
 * Extends the list row with a wrapping list of the ding's receivers, capped at six lines. The list
 * is led by a fixed label and followed by a count when only part of the list was loaded. Tapping a
 * receiver routes to that user's profile page.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusFlowLayout;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.alibaba.taurus.im.ding.components.dinglist.widget.DingReceiversLayout;

public class DingReceiversHolder extends DingListItemHolder {
    //钉接收者列表
    private DingReceiversLayout receiverLayout;
    private TextView labelView;
    private TextView countView;


    public DingReceiversHolder(RecyclerView.Adapter adapter,View itemView,int dingType){
        super(adapter,itemView,dingType);
        receiverLayout = itemView.findViewById(AppResources9.IdResources.ding_receiver_name_layout);
        //最多显示6行
        receiverLayout.setMaxLine(6);
        // The label and count views are created once and reused; removeAllViews in bind detaches
        // them before they are added again, so a view that already has a parent is never added.
        labelView = new TextView(itemView.getContext());
        labelView.setText(AppResources9.StringIds.ding_receiver_label);
        labelView.setLayoutParams(new TaurusFlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView = new TextView(itemView.getContext());
        countView.setLayoutParams(new TaurusFlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void bind(DingListItemVO itemVO, int position) {
        super.bind(itemVO, position);
        // Single-chat items hide the source text after the base bind has filled it.
        if (itemVO.additionalTypes !=null &&itemVO.additionalTypes.contains("singleChat")) {
            sourceText.setVisibility(View.GONE);
        }
        receiverLayout.removeAllViews();
        receiverLayout.addView(labelView);
        receiverLayout.setDingReceivers(itemVO.receiverList);
        receiverLayout.setOnDingReceiverClickListener((view, target) -> {
            openProfile(view, target);
        });


        // The count appears only when fewer receivers were loaded than receiverCount, e.g. 20 of
        // 35 with 5 unread formats 35 and 5; with 0 unread, the all-read string takes just 35. A
        // null list shows no count.
        if (itemVO.receiverList != null && itemVO.receiverList.size() < itemVO.receiverCount) {
            String receiverCountString = String.format(receiverLayout.getContext().getResources().getString(AppResources9.StringIds.ding_receivers_count_label),
                    itemVO.receiverCount, itemVO.unreadReceiverCount);
            //unReadCount为0时，显示全部已读
            if (itemVO.unreadReceiverCount == 0) {
                receiverCountString = String.format(receiverLayout.getContext().getResources().getString(AppResources9.StringIds.ding_receivers_count_label_all_read), itemVO.receiverCount);
            }
            countView.setText(receiverCountString);
            receiverLayout.addView(countView);
        }

    }


    /**
     * Routes to the profile page by the target's userId.
     */
    private static void openProfile(View view ,DingModel.Target target) {
        Router.getInstance().build("/user/profile.html")
                .withString("staffId", target.userId)
                .navigation();
    }




}
