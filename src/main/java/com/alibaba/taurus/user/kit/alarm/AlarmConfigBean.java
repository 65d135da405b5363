/*
 * Holds one alarm's title, content, url and timestap; the title starts as a string read from the
 * application resources when the bean is created.
 */
package com.alibaba.taurus.user.kit.alarm;

import java.io.Serializable;

import taurus.ResourceIds9;
import taurus.TaurusManager;

public class AlarmConfigBean implements Serializable {
    public String title = TaurusManager.getApplication().getResources().getString(ResourceIds9.string.alarm_view_title);
    public String content;
    public String url;
    public String timestap;
}
