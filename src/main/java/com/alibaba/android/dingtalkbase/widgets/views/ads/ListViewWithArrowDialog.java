/*
 * Shows a dialog with an optional banner image, an optional title, an arrow and a list whose
 * adapter each subclass supplies through createAdapter. onCreate builds it in a fixed order. The
 * content view comes first so the find calls work, then the window step, which fixes dialogWidth
 * before setupBanner sizes the banner from it. Item clicks on the list are passed on to
 * itemClickListener when one is set.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.AppResources;
import taurus.ActivityUtils;

public abstract class ListViewWithArrowDialog extends DDDialog {
    private Activity activity;
    private int offsetX;
    private int offsetY;
    private int arrowGravity;
    private int arrowMarginStart;
    private int arrowMarginEnd;
    private int dialogWidth;
    private int dialogHeight;
    private int windowGravity;
    /**
     * Subclasses must assign this before onCreate whenever a banner URL is set, since setupBanner
     * calls it without a null check.
     */
    protected ImageMagician imageLoader;
    private String bannerUrl;
    private String title;
    private View.OnClickListener bannerClickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    protected ListViewWithArrowDialog() {
        super(null);
        // DDDialog builds the dialog on the page in front, and the dialog wraps that page in its
        // theme.
        this.activity = ActivityUtils.getActivity(getContext());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before super.onCreate and
        // setContentView, or the window throws.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setupContentView();
        this.setupWindow();
        this.setupBanner();
        this.setupTitle();
        this.setupArrow();
        this.setupList();
    }

    private void setupContentView() {
        // The field is typed Activity, so this only tests for null; without an activity the dialog
        // inflates the layout id itself.
        if (this.activity instanceof Activity) {
            this.setContentView(this.activity.getLayoutInflater().inflate(AppResources.layout.layout_arrow_list_dialog, null));
        }
        else {
            this.setContentView(AppResources.layout.layout_arrow_list_dialog);
        }
    }

    private void setupWindow() {
        final Window window = this.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attrParams = window.getAttributes();
            if (attrParams != null) {
                final Display display = this.activity.getWindowManager().getDefaultDisplay();
                // Default width: screen width minus 32dp.
                if (this.dialogWidth == 0) {
                    // For a 1080 px wide display at density 3 this gives 1080 - 96 = 984 px; a
                    // nonzero width already stored is kept.
                    this.dialogWidth = display.getWidth() - ActivityUtils.dp2px(this.activity, 32.0f);
                }
                attrParams.width = this.dialogWidth;
                // A zero height leaves the window's own height unchanged.
                if (this.dialogHeight != 0) {
                    attrParams.height = this.dialogHeight;
                }
                // x and y shift the window from the position chosen by windowGravity.
                attrParams.x = this.offsetX;
                attrParams.y = this.offsetY;
                window.setAttributes(attrParams);
            }
            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(AppResources.color.uidic_global_color_transparent)));
            window.setGravity(this.windowGravity);
        }
        this.setCanceledOnTouchOutside(true);
    }

    private void setupBanner() {
        final ImageView imageView = (ImageView)this.findViewById(AppResources.id.iv_banner);
        if (TextUtils.isEmpty(this.bannerUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // The banner shows only if the URL parses as a media id with nonzero width and converts to
        // a non-empty HTTP URL; any failure hides it.
        String httpUrl = null;
        MediaId mediaId = null;
        try {
            mediaId = MediaIdManager.transferToMediaIdObj(this.bannerUrl);
            httpUrl = MediaIdManager.transferToHttpUrl(this.bannerUrl);
        }
        catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        if (mediaId == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(httpUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        final float width = mediaId.getWidth();
        final float height = mediaId.getHeight();
        if (width == 0.0f) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Banners taller than twice their width are not shown.
        final float rate = height / width;
        // Negative ratios are rejected too. Example: a 600x300 media id gives rate 0.5; with
        // dialogWidth 984 px and 10 dp at density 3 being 30 px, the banner is 954 px wide and 477
        // px tall.
        if (rate > 2.0f || rate < 0.0f) {
            imageView.setVisibility(View.GONE);
            return;
        }
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = this.dialogWidth - ActivityUtils.dp2px(this.activity, 10.0f);
        params.height = (int)(params.width * rate);
        imageView.setVisibility(View.VISIBLE);
        if (this.bannerClickListener != null) {
            imageView.setOnClickListener(this.bannerClickListener);
        }
        this.imageLoader.setImageDrawable(imageView, httpUrl, null);
    }

    private void setupTitle() {
        final TextView textView = (TextView)this.findViewById(AppResources.id.tv_title);
        if (!TextUtils.isEmpty(this.title)) {
            textView.setText(this.title);
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setupArrow() {
        final View arrow = this.findViewById(AppResources.id.iv_up_arrow);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)arrow.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = this.arrowGravity;
        // Centers the arrow on arrowMarginStart: with start 100, measured width 20 and end 0, the
        // margins are 90 on the left and 10 on the right.
        lp.setMargins(this.arrowMarginStart - arrow.getMeasuredWidth() / 2, 0, this.arrowMarginEnd + arrow.getMeasuredWidth() / 2, 0);
        arrow.setLayoutParams(lp);
    }

    private void setupList() {
        final ListView listView = (ListView)this.findViewById(AppResources.id.list_view);
        listView.setAdapter(this.createAdapter());
        // The listener field is read on each click, so a listener stored after onCreate still
        // takes effect.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (ListViewWithArrowDialog.this.itemClickListener != null) {
                    ListViewWithArrowDialog.this.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Called once per onCreate; the returned adapter backs the list.
     */
    protected abstract BaseAdapter createAdapter();
}
