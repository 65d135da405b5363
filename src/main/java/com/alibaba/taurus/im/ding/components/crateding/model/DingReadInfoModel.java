package com.alibaba.taurus.im.ding.components.crateding.model;

import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;
import java.util.List;

/** The receivers of a DING who have read it and who have not, as users. */
public class DingReadInfoModel implements Serializable {
    public List<User> readList;
    public List<User> unreadList;
}
