/*
 * Per-type version and status parsed from a conversation's chatContext extension; status stays
 * DEFAULT until parsed data sets it.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import java.io.Serializable;

import taurus.StringUtils3;

public class ChatContextUpdateDetailObject implements Serializable {
    private static final long serialVersionUID = 1598877356549234651L;
    public static final int DEFAULT = -1;
    public static final int NONE = 0; //没有onebox & 菜单 & 引导词
    public static final int ONE_BOX = 1; //有一个onebox
    public static final int MENU = 2; //有menu
    public static final int GUIDE = 4; //有引导词
    public long version;
    public int status = DEFAULT;

    @Override
    public String toString() {
        return StringUtils3.concatObjects("ChatContextUpdateDetailObject{",
                "version=", version,
                ", status=", status,
                "}");
    }

    /**
     * Uses exact equality, not a bit test: a status of 1 or -1 gives true, while 0, 2, 4 or a
     * combination such as 3 gives false.
     */
    public boolean isShowOneBox() {
        return ONE_BOX == status || DEFAULT == status;
    }
}
