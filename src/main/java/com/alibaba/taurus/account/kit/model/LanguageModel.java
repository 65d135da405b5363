package com.alibaba.taurus.account.kit.model;

/**
 * One language's text in a localized config value, read from a JSON array such as the password
 * rules: code is the language code, text the text shown for it.
 */
public class LanguageModel {

    public String code;
    public String text;
}
