package com.alibaba.android.rimet.realm.strategy;

import java.io.Serializable;

/**
 * One action of an exclusive-realm strategy: its type (1 is a visibility switch) and its value as
 * text.
 */
public class StrategyAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String value;
}
