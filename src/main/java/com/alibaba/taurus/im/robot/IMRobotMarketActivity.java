/*
 * Shows the bot template market as a list with a header image on top. onCreate builds the views,
 * keeps the list hidden and reads the optional conversation and guide id from the intent.
 * onAttachedToWindow shows a loading dialog and requests templates through BotModelService. The
 * callback hands the result to showTemplates, which ends the loading state and fills
 * TemplateAdapter. The adapter sorts templates with OrgComparator so that templates without an org
 * come first, followed by templates with an org, ordered by org id. Tapping a row opens that
 * template's profile and records a tracking event.
 */
package com.alibaba.taurus.im.robot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.ResourceIds;
import taurus.MediaUrlResolver2;
import taurus.BotModelService;

/**
 * Class for 机器人机会市场
 */
public class IMRobotMarketActivity extends DingtalkBaseActivity {

    private final String logTag = "RobotMarketActivity";

    private ListView listView;
    private TemplateAdapter adapter;
    private ImageView headerImage;
    /**
     * Assigned in onCreate but only read by refreshHeaderImage; if it is a media id it is resolved
     * to a URL, otherwise it is used as the URL itself.
     */
    private String headerImageKey;
    private ImageMagician imageMagician;

    /**
     * Stays null when the page is opened without a conversation; requests then carry a null
     * conversation id, tracking omits ding_group_id and row clicks pass no extras.
     */
    private Conversation conversation;
    /**
     * Only tested for emptiness in loadTemplates.
     */
    private String guideEcid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.robot_market);
        initViews();
        // Must follow initViews because listView is assigned there; the list stays hidden until a
        // successful load sets its visibility.
        hideList();
        // Runs after initViews, so the header view is already added when the adapter is set; older
        // ListView versions require headers to be added before setAdapter.
        initAdapter();

        // Must run before the tracking block below, which reads conversation.
        parseIntent(getIntent());

        //设置市场顶部的提示图片
        String key = "@lALPDgQ9q9OCqcXNAcLNBGU";
        // Only stored here; the image is loaded later by refreshHeaderImage, after templates
        // arrive successfully.
        headerImageKey = key;

        //点击打开市场时打点
        HashMap<String, String> info = null;
        // Without a conversation the tracking map stays null rather than empty.
        if (conversation != null) {
            info = new HashMap<String, String>();
            info.put("ding_group_id", conversation.conversationId());
        }
        UserTracker.getInstance().ctrlClicked(null, "im_bot_botstore_page_enter", info);
    }

    private void initAdapter() {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        adapter = new TemplateAdapter(this);
        listView.setAdapter(adapter);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            conversation = (Conversation)intent.getSerializableExtra("conversation");
            guideEcid = intent.getStringExtra("robot_guide_ecid");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog shown here is dismissed by showTemplates on both the success path and the
        // error path.
        showLoadingDialog();
        loadTemplates();
    }

    private void loadTemplates() {
        // All three cases send the same request; which conversation id is sent is decided inside
        // requestTemplates from the field.
        if (conversation != null) { //如果是从会话中打开，先获取到会话的cid
            requestTemplates();
        } else if (!TextUtils.isEmpty(guideEcid)) {
            requestTemplates();
        } else { //个人会话或者其他情况
            requestTemplates();
        }
    }

    //被market callback调用，请求机器人列表
    void setConversation(Conversation conversation) {
        this.conversation = conversation;
        requestTemplates();
    }

    private void requestTemplates() {
        // The anonymous callback is passed to the EVENTBUTLER artifact's newCallback together with
        // this activity, and the service receives the returned wrapper rather than the anonymous
        // object.
        DataCallback2<List<BotTemplateModelObject>> callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback2<List<BotTemplateModelObject>>() {
                    @Override
                    public void onProgress(List<BotTemplateModelObject> data, int progress) {

                    }

                    @Override
                    public void onDataReceived(List<BotTemplateModelObject> result) {
                        onTemplatesLoaded(result);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showError(code, reason);
                        // The error path hides the list and leaves the adapter's previous contents
                        // untouched.
                        showTemplates(null, true);
                    }

                    public void onTemplatesLoaded(List<BotTemplateModelObject> result) {
                        showTemplates(result, false);
                    }
                }, DataCallback2.class, this);

        // Null when there is no conversation; the service is called either way.
        String conversationId = conversation != null ? conversation.conversationId() : null;
        BotModelService.getInstance().listBotTemplates(conversationId, callback);
    }

    private void showTemplates(List<BotTemplateModelObject> data, boolean exception) {
        // Dismissing first ensures that both the success path and the failure path end the loading
        // state.
        dismissLoadingDialog();
        supportInvalidateOptionsMenu();

        if (exception) {
            hideList();
        } else {
            // The header image is refreshed only on success.
            refreshHeaderImage();
            // Because the header is added to the ListView, an empty or null result hides the
            // header image as well.
            if (data == null || data.isEmpty()) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            // Called even for null data, so an empty result clears rows from an earlier load.
            adapter.setTemplates(data);
        }
    }

    private void refreshHeaderImage() {
        int width = ActivityUtils.getScreenWidth(this);
        // The height is derived from the key and the screen width; when it is not positive, the
        // layout params are left alone and the header keeps its inflated size.
        int height = ActivityUtils.getScaledImageHeight(headerImageKey, width);
        if (height > 0) {
            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
            params.width = width;
            params.height = height;
            headerImage.setLayoutParams(params);
        }

        imageMagician.setImageDrawable(headerImage, getHeaderImageUrl(), null, 8, true, false, null);
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
    }

    private void initViews() {
        listView = (ListView) findViewById(ResourceIds.IdRes.lv_content);

        // Inflated with listView as the parent so its layout params fit a ListView, but not
        // attached, because addHeaderView adds it below.
        View header = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.robot_market_header, listView, false);

        headerImage = (ImageView) header.findViewById(ResourceIds.IdRes.iv_header);

        listView.addHeaderView(header);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header rows; with one header, a tap on position 1 maps to
                // template 0, and a tap on the header gives -1, which the range check rejects.
                position -= listView.getHeaderViewsCount();
                if (position >= 0 && position < adapter.getCount()) {
                    BotTemplateModelObject templateObject = adapter.getTemplate(position);
                    if (templateObject != null) {
                        Bundle extras = null;
                        if (conversation != null) {
                            extras = new Bundle();
                            extras.putSerializable("conversation", conversation);
                        }
                        // extras is null when there is no conversation.
                        ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(IMRobotMarketActivity.this, templateObject.templateId, extras);
                    }

                    //点拉下打点
                    HashMap<String, String> info = new HashMap<String, String>();
                    if (conversation != null) {
                        info.put("ding_group_id", conversation.conversationId());
                    }
                    if (templateObject != null) {
                        info.put("bots_template_id", String.valueOf(templateObject.templateId));
                    }
                    UserTracker.getInstance().ctrlClicked("im_bot_botlist_botcell_click", info);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getHeaderImageUrl() {
        String url = headerImageKey;
        if (MediaIdManager.isMediaIdUri(headerImageKey)) {
            url = MediaUrlResolver2.resolveUrl(headerImageKey);
        }

        return url;
    }

    /**
     * Keeps its own list; setTemplates sorts the caller's list in place (Collections.sort mutates
     * it) and then copies it in.
     */
    class TemplateAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<BotTemplateModelObject> templates = new ArrayList<BotTemplateModelObject>();

        TemplateAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setTemplates(List<BotTemplateModelObject> data) {
            templates.clear();
            if (data != null && !data.isEmpty()) {
                Collections.sort(data, new OrgComparator());
                templates.addAll(data);
            }
            // Notifies after clearing, so null or empty input also empties the visible rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return getTemplate(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public BotTemplateModelObject getTemplate(int position) {
            // Throws for an out-of-range position; the click handler checks the range before
            // calling.
            return templates.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag on first inflation, so
            // findViewById runs once per row view.
            View view = convertView;
            ViewHolder holder = null;

            if (view == null) {
                view = inflater.inflate(ResourceIds.LayoutIds.view_market_robot_item, parent, false);
                holder = new ViewHolder();
                holder.headerView = (TextView) view.findViewById(ResourceIds.IdRes.tv_header);
                holder.avatarView = (AvatarImageView) view.findViewById(ResourceIds.IdRes.iv_avatar);
                holder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.tv_robot_name);
                holder.tagView = (TextView) view.findViewById(ResourceIds.IdRes.tv_robot_tag);
                holder.descView = (TextView) view.findViewById(ResourceIds.IdRes.tv_robot_desc);
                holder.partDividerView = view.findViewById(ResourceIds.IdRes.v_divider_part);
                holder.fullDividerView = view.findViewById(ResourceIds.IdRes.v_divider_full);
                holder.orgNameView = (TextView) view.findViewById(ResourceIds.IdRes.tv_org_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BotTemplateModelObject template = getTemplate(position);
            // Given the sort order, the header text appears on at most one row: the first template
            // with an org that follows a template without one. For [A(no org), B(no org), C(org
            // 5), D(org 7)] only C shows it.
            if (isGroupStart(position)) {
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

            holder.avatarView.setAvatar(template.name, template.icon);
            holder.nameView.setText(template.name);
            holder.descView.setText(template.brief);

            // The org name is shown only when the org object exists and its name is non-empty;
            // otherwise the view is hidden, so recycled rows do not keep a stale name.
            if (template.botOrgObject != null && !TextUtils.isEmpty(template.botOrgObject.orgName)) {
                holder.orgNameView.setVisibility(View.VISIBLE);
                holder.orgNameView.setText(template.botOrgObject.orgName);
            } else {
                holder.orgNameView.setVisibility(View.GONE);
            }

            // A full divider closes the run of templates without an org and the last row; other
            // rows get the partial one. In the example above, B and D get full dividers, and A and
            // C get partial ones.
            if (isGroupStart(position + 1) || position == getCount() - 1) {
                holder.partDividerView.setVisibility(View.INVISIBLE);
                holder.fullDividerView.setVisibility(View.VISIBLE);
            } else {
                holder.partDividerView.setVisibility(View.VISIBLE);
                holder.fullDividerView.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        //判断是否是分组起始位置
        private boolean isGroupStart(int pos) {
            // pos 0 has no predecessor, and pos == size (passed as position + 1 on the last row)
            // is out of range, so both return false; the last row is handled by the explicit check
            // in getView.
            if (pos > 0 && pos < templates.size()) {
                BotTemplateModelObject pre = templates.get(pos - 1);
                BotTemplateModelObject cur = templates.get(pos);

                // Only a change from no org to an org counts, so a change between two different
                // org ids does not start a new group.
                if (pre.botOrgObject == null && cur.botOrgObject != null) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    class ViewHolder {
        TextView headerView;
        AvatarImageView avatarView;
        TextView nameView;
        TextView tagView;
        TextView descView;
        TextView orgNameView;
        View partDividerView;
        View fullDividerView;
    }

    //按企业排序
    class OrgComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareOrg((BotTemplateModelObject)lhs, (BotTemplateModelObject)rhs);
        }

        /**
         * Resulting order: null templates first, then templates without an org, then ascending org
         * id. For org ids 3 and 7, Long.compare returns a negative value, so 3 sorts first. Equal
         * cases return 0, and because Collections.sort is stable, those keep the server order.
         */
        public int compareOrg(BotTemplateModelObject lhs, BotTemplateModelObject rhs) {
            if (lhs != null && rhs != null) { //同时不为null
                if (lhs.botOrgObject != null && rhs.botOrgObject != null) { //企业都不空
                    // Long.compare avoids the overflow that subtracting two longs could cause.
                    return Long.compare(lhs.botOrgObject.orgId, rhs.botOrgObject.orgId);
                } else if (lhs.botOrgObject != null && rhs.botOrgObject == null) { //只有右边企业空,(null,last)
                    return 1;
                } else if (lhs.botOrgObject == null && rhs.botOrgObject != null) { //只有左边企业空,(null,first)
                    return -1;
                }
            } else { //有一个或2个都空的情况
                if (lhs != null && rhs == null) { //(last,null)
                    return 1;
                } else if (lhs == null && rhs != null) { //(first,null)
                    return -1;
                }
            }
            // Reached when both are null, both lack an org, or the order is otherwise undecided.
            return 0;
        }
    }
}
