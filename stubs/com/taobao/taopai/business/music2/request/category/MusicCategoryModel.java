// Stand-in for the taopai SDK's music category response (outside SDK): the categories that
// DataService lists, each a tag (its id) and a name.
package com.taobao.taopai.business.music2.request.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicCategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CategoryInfo> result = new ArrayList<>();

    public static class CategoryInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int tag;
        public String name;

        public CategoryInfo(int tag, String name) {
            this.tag = tag;
            this.name = name;
        }
    }
}
