/*
 * Adjusts an ads dialog once it is created so its image keeps its aspect ratio: the image and its
 * parent get wrap-content height and the image fits inside its bounds.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog;

import taurus.ActivityUtils;
import taurus.ResourceIds;

public class TopGuideDialog extends AdsDialog {

    public TopGuideDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = (ImageView) this.findViewById(ResourceIds.IdRes.img);
        // If the layout has no such view, the dialog stays as the base class built it.
        if (imageView == null) {
            return;
        }
        wrapContentHeight(imageView);
        wrapContentHeight((View) imageView.getParent());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
    }

    private void wrapContentHeight(View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view with no layout params gets a fixed 271dp width and wrap-content height;
            // otherwise only the height changes.
            view.setLayoutParams(new ViewGroup.LayoutParams(ActivityUtils.dp2px(null, 271.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

}
