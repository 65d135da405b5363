package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: a robot as IDLGroupAppService returns it (createBot, getBot, getBotByBotUid, listBots, listGroupBots).
 */
public class BotModel {
}
