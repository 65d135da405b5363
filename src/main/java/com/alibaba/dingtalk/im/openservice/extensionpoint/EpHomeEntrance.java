package com.alibaba.dingtalk.im.openservice.extensionpoint;

import android.view.View;

import taurus.MenuItemInfo;

public interface EpHomeEntrance {

    /**
     * Each mode carries an int: NORMAL is 0 and NARROW is 1, returned by getValue.
     */
    enum WidthCalculateMode {

        NORMAL(0),NARROW(1);

        private int mValue ;

        WidthCalculateMode(int value){
            mValue = value ;
        }

        public int getValue(){
            return mValue ;
        }

    }

    /**
     * Has no methods. An instance is handed over through setListener.
     */
    public interface EntranceListener {

    }

    /**
     * Attach the view to the entrance.
     */
    public void attachView(View view) ;

    /**
     * Set the width mode.
     */
    public void setWidthMode(WidthCalculateMode mode) ;

    /**
     * Set the listener for the entrance
     */
    public void setListener(EntranceListener listener) ;

    /**
     * Whether the entrance is visible.
     */
    public boolean isVisible() ;

    /**
     * Get the entrance info.
     */
    public MenuItemInfo getEntranceInfo() ;

    /**
     * Refresh the entrance.
     */
    public void refresh() ;

    public void onClick(View v) ;
}
