package com.alibaba.dinggov.docsign.model;

import android.text.TextUtils;

/**
 * A device model that supports pen handwriting, read from the support list file. Two entries are
 * equal when brand and model are.
 */
public class HandwritingSupportDeviceModel {
    private String brand;
    private String model;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HandwritingSupportDeviceModel)) {
            return false;
        }
        HandwritingSupportDeviceModel other = (HandwritingSupportDeviceModel) o;
        return TextUtils.equals(brand, other.brand) && TextUtils.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        return 31 * (brand == null ? 0 : brand.hashCode()) + (model == null ? 0 : model.hashCode());
    }
}
