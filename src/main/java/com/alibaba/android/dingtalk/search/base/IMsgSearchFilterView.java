/*
 * Abstract layout for a message search filter panel. A host configures it with a keyword, a limit,
 * a contact-choose request, a bitmask of visible filters and a callback, then opens or closes it
 * with expand and collapse. The chosen conversations, users and start/end times are read back
 * through the abstract getters. Optional hooks such as the menu, attachment, result-count and
 * narrow-model setters do nothing by default, and the boolean queries answer false.
 */
package com.alibaba.android.dingtalk.search.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;

import java.util.List;

import taurus.StringUtils3;

/**
 * 消息筛选界面的基类
 */
public abstract class IMsgSearchFilterView extends LinearLayout {

    /**
     * The filter flags are distinct bits, so setShowFilters can take their OR; for example,
     * contacts plus time is 0x01 | 0x04 = 0x05.
     */
    public static final int FLAG_SHOW_CONTACTS_FILTER = 0x01;

    public static final int FLAG_SHOW_GROUP_FILTER = 0x02;

    public static final int FLAG_SHOW_TIME_FILTER = 0x04;

    //勿扰筛选项
    public static final int FLAG_SHOW_DISTURB_FILTER = 0x08;

    /**
     * Set once per instance, before any constructor body runs, by joining a fixed prefix with the
     * clock in milliseconds, so two views built in the same millisecond share one value.
     */
    protected final String mIdentify = StringUtils3.join(new String[]{"SEARCH_MSG_FILTER_VIEW_IDENTIFY", String.valueOf(System.currentTimeMillis())});

    protected String mKeyword;

    public IMsgSearchFilterView(Context context) {
        super(context);
    }

    public IMsgSearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMsgSearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public abstract void setLimit(int limit);

    public abstract void setContactChooseRequest(ContactChooseRequest contactChooseRequest);

    public abstract void setShowFilters(int showFilters);

    public abstract void setCallback(FilterCallback callback);

    public void setOnMenuChangedListener(OnMenuChangedListener listener) {
        //no-op
    }

    public abstract void expand();

    public abstract void collapse();

    public abstract void reset(boolean isRefresh);

    public String getKeyword() {
        return mKeyword;
    }

    public abstract List<String> getFilterConversations();

    public abstract List<Long> getFilterUsers();

    public abstract long getFilterStartTimeSpan();

    public abstract long getFilterEndTimeSpan();

    /**
     * Answers 0 here; the range is read through the start and end getters instead.
     */
    @Deprecated
    public long getFilterTimeSpan() {
        //no-op
        return 0;
    }

    public interface FilterCallback {
    }

    public interface OnMenuChangedListener {
    }

    public String getIdentify() {
        return mIdentify;
    }

    public String getSelectedMenuName() {
        return null;
    }


    //全局搜索结果个数
    public void setResultCount(int resultCount) {
        //no-op
    }

    public void setNarrowModel(MsgNarrowModel narrowModel) {
        //no-op
    }

    /**
     * 是否筛选勿扰会话
     *
     * @return true：筛选勿扰会话
     */
    public boolean isFilterDisturbConversation() {
        return false;
    }

    //是否消息合并
    public boolean isMsgMerge() {
        return false;
    }

    public void setOnAttachmentClickListener(OnAttachmentClickListener listener) {
        //no-op
    }

    public interface OnAttachmentClickListener {
    }
}
