/*
 * Wraps a list of department models. decode accepts only field id 1 and ignores every other id.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.FieldDecoder;

public class EntRealmOrgModelsResult implements Serializable, FieldDecoder {
    private static final long serialVersionUID = -2837522346216386277L;

    @FieldId(value = 1)
    public List<EntRealmOrgModel> entRealmOrgModels;

    @Override
    public void decode(int fieldId, Object value) {
        if(fieldId == 1) {
            // Unchecked cast: elements are not checked as EntRealmOrgModel until they are read.
            entRealmOrgModels = (List<EntRealmOrgModel>) value;
        }
    }
}
