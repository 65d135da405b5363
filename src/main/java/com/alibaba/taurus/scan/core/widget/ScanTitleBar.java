/*
 * Title bar shown over the scan viewfinder. Both constructors inflate its layout into the view
 * itself and make the view the click handler of the album button. A click on that button calls the
 * AlbumClickListener set through setOnScanTitleBarClickListener, and clicks made while no listener
 * is set are ignored.
 */
package com.alibaba.taurus.scan.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.ScanResources;

/**
 * 取景区上的标题栏，提供从相册选图的入口
 */
public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView albumButton;
    private AlbumClickListener listener;

    public interface AlbumClickListener{
        /**
         * 点击从相册获取图片按钮事件
         */
        void onAlbumClicked();
    }


    public ScanTitleBar(Context context) {
        // Delegates with null attrs so that both construction paths run initView.
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ScanResources.layout.taurus_scan_title_bar, this, true);
        albumButton = (TextView) findViewById(ScanResources.id.btn_album);
        // The bar itself handles the button's clicks, which routes them through onClick below.
        albumButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the album button reach the listener.
        if (v.getId() == ScanResources.id.btn_album) {
            if (listener != null) {
                listener.onAlbumClicked();
            }
        }
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops click forwarding.
     */
    public void setOnScanTitleBarClickListener(AlbumClickListener listener) {
        this.listener = listener;
    }
}
