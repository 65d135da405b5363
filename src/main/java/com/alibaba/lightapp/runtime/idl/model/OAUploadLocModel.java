package com.alibaba.lightapp.runtime.idl.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

/**
 * A location the client reports to the attendance service on its own.
 */
public class OAUploadLocModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public Double latitude;
    @FieldId(3)
    public Double longitude;
    @FieldId(4)
    public Double accuracy;
    /** The report parameters the server asked for, as a JSON object text. */
    @FieldId(5)
    public String params;
    @FieldId(6)
    public String extData;
}
