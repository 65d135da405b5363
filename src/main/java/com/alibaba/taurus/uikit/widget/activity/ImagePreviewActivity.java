/*
 * Shows a swipeable pager over the image strings passed in the launching Intent, opened at a
 * requested index. onCreate checks the extras, wires the adapter and listeners, and fills a
 * position label with the 1-based index and the list size. onPageSelected keeps that label in step
 * as the user swipes, and a tap on the background view closes the screen.
 */
package com.alibaba.taurus.uikit.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import taurus.ImagePagerAdapter;
import taurus.R;

public class ImagePreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView indexIndicator;
    private List<String> imageList;
    private View backgroundView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        Intent intent = getIntent();
        imageList = intent.getStringArrayListExtra("IMAGE_LIST");
        int defaultIndex = intent.getIntExtra("DEFAULT_IMAGE_INDEX", 0);

        // A missing or empty list closes the screen and returns before any view is wired, so the
        // later handlers never see a null list.
        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }

        // An index past the end falls back to the first page; e.g. index 5 with 3 images shows
        // page 0, and the label gets 1 and 3.
        if (defaultIndex >= imageList.size()) defaultIndex = 0;
        pagerAdapter = new ImagePagerAdapter(imageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(defaultIndex);
        viewPager.addOnPageChangeListener(this);
        backgroundView = findViewById(R.id.background);
        backgroundView.setOnClickListener(this);
        indexIndicator = (TextView) findViewById(R.id.tv_index);
        indexIndicator.setText(String.format(getString(R.string.image_preview_index_indicator), defaultIndex + 1, imageList.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backgroundView.getId()) {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        indexIndicator.setText(String.format(getString(R.string.image_preview_index_indicator), position + 1, imageList.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
