package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

import android.view.View;

/**
 * A drawer that slides over the screen from one side and holds the content views added to it.
 */
public interface IDtDrawer {

    void showDrawer();

    void hideDrawer();

    boolean isDrawerOpen();

    void addContent(View contentView);

    void removeContent(View contentView);

    void addDrawerListener(DrawerStateListener drawerListener);

    void removeDrawerListener(DrawerStateListener drawerListener);

    void setSlideType(SlideType type);

    void setDrawerLayoutParams(int width, int height);

    void setContainerLayoutParams(int width, int height);

    void setOffset(int offset);

    void setEnablePull(boolean enable);
}
