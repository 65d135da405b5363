/*
 * Holds one area entry: a compactCountry string, a numeric dial code, display names keyed by
 * language, and the letters used to group it. Getters and setters expose the raw fields, and
 * getCountryName picks a name for the app locale. The Diffable methods let a list differ copy
 * entries and match them by compactCountry plus dial code.
 */
package com.alibaba.taurus.uikit.widget.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.ListDiffer;
import taurus.LocaleUtils;
import taurus.TaurusManager;

public class AreaItem implements Serializable, ListDiffer.Diffable<AreaItem> {
    private String compactCountry;
    private int countryCode;
    private Map<String, String> displayCountry;
    private String groupLetter;

    public String getCompactCountry() {
        return this.compactCountry;
    }

    public int getCountryCode() {
        return this.countryCode;
    }

    public Map<String, String> getDisplayCountry() {
        return this.displayCountry;
    }

    public String getGroupLetter() {
        return this.groupLetter;
    }

    public String getGroupPinYin() {
        return this.groupPinYin;
    }

    private String groupPinYin;

    public void setCompactCountry(String compactCountry) {
        this.compactCountry = compactCountry;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setDisplayCountry(Map<String, String> displayCountry) {
        this.displayCountry = displayCountry;
    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }

    public void setGroupPinYin(String groupPinYin) {
        this.groupPinYin = groupPinYin;
    }

    public AreaItem() {
    }

    public AreaItem(String compactCountry, int countryCode, Map<String, String> displayCountry, String groupLetter, String groupPinYin) {
        this.compactCountry = compactCountry;
        this.countryCode = countryCode;
        this.displayCountry = displayCountry;
        this.groupLetter = groupLetter;
        this.groupPinYin = groupPinYin;
    }

    /**
     * An area known by its display name and dial code ("+355" or "355"): the name is kept as the
     * "en" entry and its first character, upper-cased, is the group letter in both alphabets.
     */
    public AreaItem(String countryName, String dialCode) {
        this.displayCountry = new HashMap<>();
        this.displayCountry.put("en", countryName);
        // A blank or non-numeric code, such as "+" alone, leaves nothing parseable and makes
        // parseInt throw NumberFormatException; this constructor also leaves compactCountry null.
        this.countryCode = Integer.parseInt(dialCode.replace("+", "").trim());
        this.groupLetter = TextUtils.isEmpty(countryName) ? "" : countryName.substring(0, 1).toUpperCase();
        this.groupPinYin = this.groupLetter;
    }

    /**
     * Looks up the name for the app locale's language code, falling back to the "en" entry when
     * that is missing or empty; displayCountry must be set, since a null map throws here.
     */
    public String getCountryName() {
        String lang = LocaleUtils.getAppLocale().getLanguage();
        String name = this.displayCountry.get(lang);
        if (TextUtils.isEmpty(name)) {
            name = this.displayCountry.get("en");
        }
        return name;
    }

    public String getStartAlpha(boolean usePinYin) {
        return usePinYin ? this.groupPinYin : this.groupLetter;
    }

    public String getStartAlpha() {
        return getStartAlpha(false);
    }

    /**
     * The copy shares the same displayCountry map rather than copying it, so later edits to that
     * map show in both.
     */
    @Override
    public AreaItem cloneForDiff() {
        return new AreaItem(getCompactCountry(), getCountryCode(), getDisplayCountry(), getGroupLetter(), getGroupPinYin());
    }

    @Override
    public boolean isSameItem(AreaItem data) {
        // compactCountry may be null on either item.
        return TextUtils.equals(getCompactCountry(), data.getCompactCountry()) && getCountryCode() == data.getCountryCode();
    }

    /**
     * Always true, so items already matched by isSameItem are never reported as changed in
     * content.
     */
    @Override
    public boolean isSameContent(AreaItem data) {
        return true;
    }
}
