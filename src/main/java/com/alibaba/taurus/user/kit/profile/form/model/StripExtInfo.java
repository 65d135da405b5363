package com.alibaba.taurus.user.kit.profile.form.model;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.io.Serializable;
import java.util.ArrayList;

/** The extra JSON of a strip-line address row: the line (stripLine) and its organisation path. */
public class StripExtInfo implements Serializable {
    public StripLine stripLine;

    public static class StripLine implements Serializable {
        public ArrayList<Organization> organizations;
    }
}
