package com.alibaba.android.dingtalk.search.base.idl.object;

import java.io.Serializable;

/**
 * The professions found for a name at registration (SearchInterface.searchProfessionByNameForRegister).
 */
public class SearchProfessionResultObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
