package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The bluetooth data that the attendance check service reports.
 */
public class BluetoothReportRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
