package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.List;

/** The receivers of a DING who have read it and who have not. */
public class DingReadUnreadModel implements Serializable {
    public List<DingModel.Target> readList;
    public List<DingModel.Target> unreadList;
}
