package com.alibaba.doraemon.utils;

/**
 * Hears the cell signal changing (see NetworkUtils.registerPhoneSignalChangeListener).
 */
public interface PhoneSignalListener {

    /**
     * @param dbm   signal strength in dBm
     * @param level signal level, 0 (none) to 4 (great)
     */
    void onSignalChanged(int dbm, int level);
}
