package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;

/** One choice of a profile option field: its value, the text shown, and whether it is chosen. */
public class OptionValues implements Serializable {
    public String value;
    public String text;
    public boolean check;
}
