package com.alibaba.taurus.user.kit.profile.form.model;

import java.io.Serializable;
import java.util.List;

/** The tags of a profile item (its extra JSON): each a label (key) and a kind (type, "1" a badge). */
public class TagBean implements Serializable {
    public List<TagItemBean> tagList;

    public static class TagItemBean implements Serializable {
        public String key;
        public String type;
    }
}
