package com.alibaba.android.dingtalkim.chat.template.configs;

import java.io.Serializable;

/**
 * A chat template's navigation bar (parsed from the template's JSON). A customizable bar is
 * loaded per conversation instead of taken from the template.
 */
public class NavBarConfigObj implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean customizable;
}
