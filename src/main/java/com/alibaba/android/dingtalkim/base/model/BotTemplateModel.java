package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: a robot template as IDLGroupAppService returns it (getBotTemplateById, getBotTemplateByBotId, listBotTemplatesByCid).
 */
public class BotTemplateModel {
}
