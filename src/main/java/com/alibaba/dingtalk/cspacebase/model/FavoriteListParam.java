package com.alibaba.dingtalk.cspacebase.model;

import java.io.Serializable;

/**
 * The options of the favorite list page, handed to FavoriteInterface.navToList.
 */
public class FavoriteListParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
