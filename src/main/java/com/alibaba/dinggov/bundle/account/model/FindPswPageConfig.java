package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;
import java.util.List;

/**
 * The password reset page config (AccountService.fetchSettings): the fields a password can be
 * found back by. No field config or no options means the page keeps its account/name form.
 */
public class FindPswPageConfig implements Serializable {
    public FieldConfig fieldConfig;

    /** The fields on offer. */
    public static class FieldConfig implements Serializable {
        public List<FindPswConfigOption> options;
    }
}
