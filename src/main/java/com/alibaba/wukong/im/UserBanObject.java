package com.alibaba.wukong.im;

/**
 * One user barred from speaking in a group, and until when.
 */
public class UserBanObject {
    public long openId;
    public long banWordsTime;
}
