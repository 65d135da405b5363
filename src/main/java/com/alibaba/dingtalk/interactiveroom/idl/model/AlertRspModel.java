/*
 * Carries no fields; decode accepts any id and value and discards them.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import taurus.FieldDecoder;

public final class AlertRspModel implements FieldDecoder {
    @Override
    public void decode(int fieldId, Object value) {
    }
}
