// Stand-in for the taopai SDK's category grid spacing (outside SDK): leaves space pixels between
// neighbouring cells (half on each side of a cell).
package com.taobao.taopai.business.music2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CategoryDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CategoryDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
