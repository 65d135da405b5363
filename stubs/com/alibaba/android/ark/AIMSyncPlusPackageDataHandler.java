/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

/**
 * Receives the sync packages of the data types it supports, under its tag.
 */
public interface AIMSyncPlusPackageDataHandler {

    ArrayList<Integer> SupportTypes();

    String GetTag();

    void OnReceived(ArrayList<AIMSyncData> data, AIMSyncDataExtend extend, AIMSyncPlusAck ack);
}
