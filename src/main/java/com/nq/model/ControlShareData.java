package com.nq.model;

/**
 * A share target that the share control lets through: a package, optionally narrowed to one class
 * and one MIME type. Entries are compared by their text form, which lists all three.
 */
public class ControlShareData {
    public String packageName;
    public String className;
    public String mimeType;

    @Override
    public String toString() {
        return "ControlShareData{packageName=" + packageName + ", className=" + className
                + ", mimeType=" + mimeType + "}";
    }
}
