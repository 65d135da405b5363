/*
 * Has no fields; decode ignores every id and value it is given.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import taurus.FieldDecoder;

public final class KeepAliveRspModel implements FieldDecoder {
    @Override
    public void decode(int fieldId, Object value) {
    }
}
