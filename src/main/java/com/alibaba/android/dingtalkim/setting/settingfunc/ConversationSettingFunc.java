package com.alibaba.android.dingtalkim.setting.settingfunc;

/**
 * The functions that the conversation settings page offers as menu entries.
 */
public enum ConversationSettingFunc {
    func_live,
    func_file,
    func_pic,
    func_link,
    func_announce,
    func_search,
    func_group_sport,
    func_mini_app,
    func_group_to_do
}
