// Stand-in for the AV call SDK's channel model of one uploaded call-log record (not served): the
// record's type and its data as the engine reports them.
package com.alibaba.wukong.openav.internal.channel.model;

import java.io.Serializable;

public class PostDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String data;
}
