package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The cloud settings a user changes, as the cloud setting service takes them.
 */
public class CloudSettingUpdateModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
