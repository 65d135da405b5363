package com.alibaba.android.dingtalk.extension.action;

/**
 * An action an extension adds to a page (a settings row, a login entry); its kinds are
 * EpTextAction and EpSwitchAction.
 */
public interface EpAction {
}
