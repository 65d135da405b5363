// Stand-in for the taopai SDK's entry parameters (outside SDK): the values a caller hands to its pages
// under "taopai_enter_param"; the pages pass them on to the trackers.
package com.taobao.taopai.business.common.model;

import java.io.Serializable;

public class TaopaiParams implements Serializable {
    private static final long serialVersionUID = 1L;
}
