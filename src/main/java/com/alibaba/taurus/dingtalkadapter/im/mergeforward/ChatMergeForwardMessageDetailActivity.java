/*
 * Shows the messages bundled in a merged-forward chat message as a vertical list, with an optional
 * watermark. The launching intent supplies the title, a JSON array string of the forwarded
 * entries, and the original Message. onCreate parses the JSON into models, falling back to an
 * empty list on any failure, and gives them with the message to MergeForwardAdapter. The watermark
 * is drawn only when the slot resolves to a ViewBinder through the current raw config; that binder
 * then receives the message's converted conversation and the watermark view.
 */
package com.alibaba.taurus.dingtalkadapter.im.mergeforward;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources9;
import taurus.ConfigManager2;
import taurus.ConversationConverter;
import taurus.ImLog;
import taurus.MergeForwardAdapter;
import taurus.MergeForwardModelParser;
import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.SlotResolver;
import taurus.ViewBinder;

/**
 * @summary 聊天详情合并转发消息详情页
 */
@RegisterContainer("chat_merge_forward_detail_container")
public class ChatMergeForwardMessageDetailActivity extends BaseActionBarActivity implements RawConfigHolder {
    private String title;
    private String content;
    private Message message;

    private RecyclerView messageList;
    /**
     * Read at construction from the config manager under the container's registered name, or null
     * when there is no manager. setRawConfig can replace it, and watermarkSlot always uses the
     * current value.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("chat_merge_forward_detail_container");

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_chat_merge_forward_message_detail;
    }

    @Override
    public boolean needFontScale() {
        return true;
    }

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "chat_merge_forward_detail_watermark_slot")
    public ViewBinder watermarkSlot() {
        // onCreate treats a null result here as having no watermark.
        return SlotResolver.resolve(rawConfig, "chat_merge_forward_detail_watermark_slot",
                this, "", ViewBinder.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be loaded first, because setTitle, the parse and the adapter below all
        // read them.
        loadIntentExtras();
        setTitle(title);

        List mergeForwardModels;
        try {
            // Any exception from parsing the content string is caught, so a missing or malformed
            // payload opens an empty list instead of failing the screen.
            mergeForwardModels = MergeForwardModelParser.parseModels(JSONArray.parseArray(content));
        } catch (Exception e) {
            mergeForwardModels = new ArrayList<>(0);
            ImLog.logInfo("ChatMergeForwardMessageDetail", "MergeForwardModelConvert:", e);
        }

        messageList = (RecyclerView) findViewById(AppResources9.IdResources.rv_chat_merge_forward_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        MergeForwardAdapter adapter = new MergeForwardAdapter(message, mergeForwardModels);
        messageList.setAdapter(adapter);

        ViewBinder viewBinder = watermarkSlot();
        if (viewBinder != null) {
            // The conversation is read from the intent's message only when a watermark binder
            // exists.
            viewBinder.bindMenuData(ConversationConverter.convert(
                    message.conversation()));
            viewBinder.bindView(this, findViewById(AppResources9.IdResources.v_watermark));
        }
    }

    private void loadIntentExtras() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        message = (Message) getIntent().getSerializableExtra("message");
    }
}
