/*
 * Shows a guide dialog that pages through the drawables in a GuideData, with one indicator dot per
 * page and an end button that closes it. newInstance puts the data into the arguments. onCreate
 * reads it back from saved state when there is one, and from the arguments otherwise.
 * onSaveInstanceState writes it again so it survives recreation. onCreateView builds the dots and
 * pages, and the page listener keeps the selected dot and the end button in step with the current
 * page.
 */
package com.alibaba.taurus.guide;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.dinggov.ui.task.TaurusDialogFragment;

import java.util.ArrayList;

import taurus.AppResources3;
import taurus.DensityUtil;
import taurus.ListPagerAdapter;
import taurus.TaurusManager;

public class GuideDialogFragment extends TaurusDialogFragment {
    /**
     * Stays null when the fragment was created without data. onCreateView then returns only the
     * bare layout with its close button.
     */
    private GuideData guideData;

    public static GuideDialogFragment newInstance(GuideData data) {
        GuideDialogFragment fragment = new GuideDialogFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("data", guideData);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle only takes effect before the dialog is built, which is why it runs here in
        // onCreate.
        setStyle(STYLE_NORMAL, AppResources3.style.TaurusGuideDialogStyle);
        // Saved state takes priority over arguments, so a restored fragment uses what
        // onSaveInstanceState wrote.
        if (bundle != null) {
            guideData = (GuideData) bundle.getSerializable("data");
        } else {
            Bundle arg = getArguments();
            if (arg != null) {
                guideData = (GuideData) arg.getSerializable("data");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(AppResources3.layout.guide_dialog_view, container, false);
        // The close button dismisses the dialog from any page.
        rootView.findViewById(AppResources3.id.iv_close_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout indicatorLayout = (LinearLayout) rootView.findViewById(AppResources3.id.ll_guide_indicator);
        // With no data or an empty list, the method returns before it touches the indicator or the
        // pager.
        if (guideData == null || guideData.drawableResources.size() <= 0) {
            return rootView;
        }
        indicatorLayout.removeAllViews();
        for (int i = 0; i < guideData.drawableResources.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(AppResources3.drawable.guide_indicator);
            // Only the first dot starts selected, which matches the pager's initial page 0.
            iv.setSelected(i == 0);
            // After addView the child holds LinearLayout.LayoutParams, so the cast on the next
            // line works. The 10 dp right margin spaces the dots apart.
            indicatorLayout.addView(iv);
            ((LinearLayout.LayoutParams) iv.getLayoutParams()).rightMargin = DensityUtil.toPx(TaurusManager.getApplication(), 10);
        }
        ViewPager viewPager = (ViewPager) rootView.findViewById(AppResources3.id.vp_guide);
        ArrayList<View> pagerView = new ArrayList<>();
        for (int i = 0; i < guideData.drawableResources.size(); i++) {
            View itemView = inflater.inflate(AppResources3.layout.guide_item_view, null);
            ImageView imageView = (ImageView) itemView.findViewById(AppResources3.id.iv_guide_item);
            imageView.setImageResource(guideData.drawableResources.get(i));
            pagerView.add(itemView);
        }
        // The pager shows one inflated page per drawable, in the same order as the dots.
        viewPager.setAdapter(new ListPagerAdapter(pagerView));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips the loop when the position has no matching dot, for example
                // position 3 with only three dots.
                if (indicatorLayout.getChildCount() >= position + 1) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(position == i);
                    }
                }
                // Reaching the last page (position 2 of 3 dots) shows the end button and makes it
                // dismiss the dialog. Any other page hides the button with INVISIBLE, which keeps
                // its space, and clears its listener.
                if (position == indicatorLayout.getChildCount() - 1) {
                    rootView.findViewById(AppResources3.id.tv_guide_end).setVisibility(View.VISIBLE);
                    rootView.findViewById(AppResources3.id.tv_guide_end).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                } else {
                    rootView.findViewById(AppResources3.id.tv_guide_end).setVisibility(View.INVISIBLE);
                    rootView.findViewById(AppResources3.id.tv_guide_end).setOnClickListener(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pager does not call onPageSelected for its initial page, so with a single drawable
        // the end button would never appear. It is therefore shown here directly, and the lone dot
        // is hidden.
        if (guideData.drawableResources.size() == 1) {
            indicatorLayout.setVisibility(View.INVISIBLE);
            rootView.findViewById(AppResources3.id.tv_guide_end).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources3.id.tv_guide_end).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window background is fully transparent.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(cd);

        Dialog dialog = getDialog();
        // Touching outside the dialog does not dismiss it, so closing goes through the close or
        // end button.
        dialog.setCanceledOnTouchOutside(false);

        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Fixes the window at 343 by 480 dp, converted to pixels, whatever the screen size.
            layoutParams.height = DensityUtil.toPx(TaurusManager.getApplication(), 480f);
            layoutParams.width = DensityUtil.toPx(TaurusManager.getApplication(), 343f);
            if (dialogWindow != null) {
                dialogWindow.setLayout(layoutParams.width, layoutParams.height);
            }
        }
    }
}
