package com.nq.model;

/**
 * One page (module) of the watermark policy: its name, and "1" when the page shows the watermark.
 */
public class PageConfig {
    public String name;
    public String value;

    @Override
    public String toString() {
        return "PageConfig{name=" + name + ", value=" + value + "}";
    }
}
