package com.alibaba.taurus.user.kit.model;

import com.alibaba.taurus.im.base.model.share.ShareModel;

/** A user's name card shared into a chat: the user's avatar, account id, name and card type. */
public class NameCardModel extends ShareModel {
    public String avatarMediaId;
    public String uid;
    public String name;
    public String type;
}
