/*
 * Shows the ding types a request offers as a horizontal, selectable list. bindData turns the
 * request's receiverIds keys into models through buildDingTypes and selects the one matching
 * source. It then posts a "dingTypeChanged" event for source to the main thread through the
 * presenter, so setPresenter must have run before that posted task executes. buildDingTypes also
 * stores in KeyValueCache the types whose redraw flag is set. Item clicks go to the outside
 * listener and then scroll the list to the tapped item.
 */
package com.alibaba.taurus.im.ding.components.crateding;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.ding.components.crateding.model.DingTypeModel;
import com.alibaba.taurus.im.ding.components.crateding.widget.DingTypeWidget;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources9;
import taurus.DensityUtil;
import taurus.DingMessageUtils;
import taurus.DingRequest;
import taurus.DingTypeAdapter;
import taurus.ItemData;
import taurus.KeyValueCache;
import taurus.ListSpacingDecoration;

public class DingTypeSelectComponentView extends BaseComponentView<DingRequest,DingTypeSelectComponentPresenter> {
    private Context context;
    private RecyclerView recyclerView;
    private DingTypeAdapter adapter;
    private DingTypeSelectComponentPresenter presenter;

    public DingTypeSelectComponentView(Context context) {
        super(context);
        this.context = context;
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(AppResources9.LayoutIds.ding_type_recycler_view, null);
        recyclerView.setPadding(0, 0, DensityUtil.dp2px(context, 16f), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, 0, DensityUtil.dp2px(context, 16f), 0));

        // Starts without models; bindData supplies them through setModels.
        adapter = new DingTypeAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps each receiverIds key to a model in list order and drops every key other than app, sms
     * and vms, so a model's position can be lower than its key's index (see modelPositionOf). app
     * is always clickable at level 1. sms (level 2) and vms (level 3) take clickability and the
     * disabled reason from the SMS_DING or PHONE_DING info, and their redraw flag from the
     * matching *_AGAIN info.
     */
    private List<DingTypeModel> buildDingTypes(DingRequest dingRequest) {
        List<String> dingRange = dingRequest.receiverIds;
        // The capacity is only an upper bound, since unknown keys add nothing.
        List<DingTypeModel> dingTypes = new ArrayList<>(dingRange.size());
        List<DingTypeModel> dingPermissions = new ArrayList<>();
        for (int index = 0; index < dingRange.size(); index++) {
            String dingKey = dingRange.get(index);
            String name = "";
            String desc = "";
            int level = 1;
            String unableReasonText = "";
            boolean clickable = true;
            boolean needDraw = true;
            switch (dingKey) {
                case "app":
                    level = 1;
                    name = DingMessageUtils.formatWithDingAlias(context.getResources().getString(AppResources9.StringIds.app_ding_type_name));
                    desc = DingMessageUtils.formatWithDingAlias(context.getResources().getString(AppResources9.StringIds.app_ding_type_desc));
                    break;
                case "sms":
                    level = 2;
                    name = DingMessageUtils.formatWithDingAlias(context.getResources().getString(AppResources9.StringIds.sms_ding_type_name));
                    desc = context.getResources().getString(AppResources9.StringIds.sms_ding_type_desc);
                    //判断应用内是否可点击
                    clickable = dingRequest.getInfo("SMS_DING").getResult();
                    unableReasonText = dingRequest.getInfo("SMS_DING").getMsg();
                    needDraw = dingRequest.getInfo("SMS_DING_AGAIN").getResult();
                    break;
                case "vms":
                    name = DingMessageUtils.formatWithDingAlias(context.getResources().getString(AppResources9.StringIds.phone_call_ding_type_name));
                    desc = context.getResources().getString(AppResources9.StringIds.phone_call_ding_type_desc);
                    level = 3;
                    //判断应用内是否可点击
                    clickable = dingRequest.getInfo("PHONE_DING").getResult();
                    unableReasonText = dingRequest.getInfo("PHONE_DING").getMsg();
                    needDraw = dingRequest.getInfo("PHONE_DING_AGAIN").getResult();
                    break;
                default:
                    // unknown ding types are skipped
                    continue;
            }
            // Only types whose redraw flag is set go into the permission list, while every known
            // type goes into the returned list.
            if (needDraw) {
                dingPermissions.add(new DingTypeModel(dingRange.get(index), name, desc, level, clickable, unableReasonText, needDraw));
            }
            dingTypes.add(new DingTypeModel(dingRange.get(index), name, desc, level, clickable, unableReasonText));
        }
        // Written on every call under the key ding_permission, so other readers of the cache see
        // the types from the most recent bind.
        KeyValueCache.getInstance().put("ding_permission", dingPermissions);
        return dingTypes;
    }

    @Override
    public void setPresenter(DingTypeSelectComponentPresenter presenter) {
        this.presenter = presenter;
    }


    public void setOnItemClickListener(DingTypeAdapter.OnItemClickListener2 itemClickListener) {
        // Wraps the caller's listener so that every click also scrolls to the item, even when the
        // given listener is null.
        adapter.setOnItemClickListener((widget, position, model) -> dispatchItemClick(itemClickListener, widget, position, model));
    }

    private void dispatchItemClick(DingTypeAdapter.OnItemClickListener2 itemClickListener, DingTypeWidget widget, int position, DingTypeModel model) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(widget, position, model);
        }
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void bindData(DingRequest data) {
        super.bindData(data);
        // Models are set before the selection because the selected position indexes into the newly
        // built list.
        adapter.setModels(buildDingTypes(data));
        // The selected index is the position of source among the built models, and -1 when source
        // is not listed.
        adapter.setSelectedPosition(modelPositionOf(data));
        // Posted rather than called inline, so the event and the scroll run on the main thread
        // after this bind has returned.
        ThreadPool.getMainHandler().post(() -> {
            dispatchDingTypeChanged(data);
        });
        // For a ding being modified, the type is locked: the selection is still shown, but the
        // adapter stops accepting clicks.
        if (TextUtils.equals(data.remark, "modify_ding")) {
            adapter.setClickable(false);
        }

    }

    private void dispatchDingTypeChanged(DingRequest data) {
        ItemData itemData = new ItemData<>("dingTypeChanged");
        itemData.title = data.source;
        presenter.dispatchEvent(itemData);
        // Scrolls only when source maps to a model; -1 means source is unknown or not listed.
        int position = modelPositionOf(data);
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Must accept exactly the keys that buildDingTypes handles, or the positions computed below
     * drift from the adapter's list.
     */
    private static boolean isSupportedDingKey(String dingKey) {
        return "app".equals(dingKey) || "sms".equals(dingKey) || "vms".equals(dingKey);
    }

    /**
     * Counts the supported keys before source to get its index among the built models. For
     * example, with receiverIds ["app","foo","sms"] and source "sms", indexOf gives 2, only "app"
     * precedes it as supported, and the result is 1, matching the list where "foo" was skipped;
     * with source "foo" the result is -1.
     */
    private int modelPositionOf(DingRequest data) {
        int index = data.receiverIds.indexOf(data.source);
        if (index < 0 || !isSupportedDingKey(data.source)) {
            return -1;
        }
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (isSupportedDingKey(data.receiverIds.get(i))) {
                position++;
            }
        }
        return position;
    }
}
