// Stand-in for the taopai SDK's music category click listener (outside SDK).
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;

public interface OnCategorySelectListener {

    void categorySelected(int position, MusicCategoryModel.CategoryInfo itemInfo);
}
