/*
 * An immutable request to change or reset a password, created only through its Builder. The
 * builder collects the type, credentials and identity fields. build then checks that the type is
 * one of the three Type constants and that the fields this type needs are not empty, and only then
 * copies everything into a new instance. The builder has no setter for namespace, so every request
 * carries local.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.StringUtils4;

public class ChangePassword {

    private String type;
    private String namespace;
    private String name;
    private String account;
    private String code;
    private String oldPwd;
    private String newPwd;

    /**
     * Copies every builder field; build runs its checks before calling this.
     */
    private ChangePassword(Builder builder) {
        this.code = builder.code;
        this.newPwd = builder.newPwd;
        this.oldPwd = builder.oldPwd;
        this.type = builder.type;
        this.account = builder.account;
        this.name = builder.name;
        this.namespace = builder.namespace;
    }

    public String getCode() {
        return code;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public String getType() {
        return type;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * Values as sent; FIRST_LOGIN_FORCE_CHANGE holds the string FIRST_LOGIN_CHANGE, not its
         * own name.
         */
        String CHANGE_BY_OLD_PASSWORD = "CHANGE_BY_OLD_PASSWORD";
        String RESET_BY_SMS = "RESET_BY_SMS";
        String FIRST_LOGIN_FORCE_CHANGE = "FIRST_LOGIN_CHANGE";
    }

    public static class Builder {

        private String type, code, oldPwd, newPwd,account,name;
        private String namespace="local";//默认是local


        /**
         * Stores its argument as the old password; setType is the method that sets the type.
         */
        public Builder type(String oldPwd) {
            this.oldPwd = oldPwd;
            return this;
        }

        public Builder newPwd(String newPwd) {
            this.newPwd = newPwd;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        /**
         * Stores its argument as the type; setOldPassword is the method that sets the old
         * password.
         */
        public Builder oldPwd(String type) {
            this.type = type;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setOldPassword(String oldPwd) {
            this.oldPwd = oldPwd;
            return this;
        }

        public Builder setNewPassword(String newPwd) {
            this.newPwd = newPwd;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Same effect as setAccount; name and setName likewise write to one shared field.
         */
        public Builder account(String account) {
            this.account = account;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * A null type matches none of the three constants, so build rejects it before the switch,
         * which would throw on a null string.
         */
        private boolean isValidType() {
            return Type.CHANGE_BY_OLD_PASSWORD.equals(this.type)
                    || Type.RESET_BY_SMS.equals(this.type)
                    || Type.FIRST_LOGIN_FORCE_CHANGE.equals(this.type);
        }

        public ChangePassword build() {
            if (!isValidType()) {
                throw new RuntimeException("change password type must be valid");
            }
            switch (type) {
                case Type.CHANGE_BY_OLD_PASSWORD:
                    // A change by old password needs both passwords; account and name may be
                    // empty.
                    if (StringUtils4.isEmpty(this.oldPwd) || StringUtils4.isEmpty(newPwd)) {
                        throw new RuntimeException("old password and new password must not empty");
                    }
                    break;
                case Type.RESET_BY_SMS:
                    // An SMS reset needs the new password, the code, the account and the name, and
                    // the old password is not checked; for example, a builder with type
                    // RESET_BY_SMS, newPwd and code but no name throws.
                    if (StringUtils4.isEmpty(newPwd) || StringUtils4.isEmpty(code) || StringUtils4.isEmpty(account)
                            || StringUtils4.isEmpty(name)) {
                        throw new RuntimeException("params is not enough");
                    }
                    break;
                case Type.FIRST_LOGIN_FORCE_CHANGE:
                    // A forced change at first login needs the old and new passwords and the
                    // account; the code and name may be empty.
                    if (StringUtils4.isEmpty(oldPwd) || StringUtils4.isEmpty(newPwd) || StringUtils4.isEmpty(account)) {
                        throw new RuntimeException("params is not enough");
                    }
                    break;
                default:
                    break;
            }
            return new ChangePassword(this);
        }
    }
}
