/*
 * Stands in for the Taobao page/app monitor (APM) SDK's ProcedureManagerSetter: holds the
 * procedures (the measurements in progress) of the activity and the fragment shown now.
 */
package com.taobao.monitor.impl.processor.pageload;

public class ProcedureManagerSetter {

    private static final ProcedureManagerSetter INSTANCE = new ProcedureManagerSetter();

    private volatile Object currentActivityProcedure;
    private volatile Object currentFragmentProcedure;

    private ProcedureManagerSetter() {
    }

    public static ProcedureManagerSetter instance() {
        return INSTANCE;
    }

    /** The procedure of the activity shown now; null drops it. */
    public ProcedureManagerSetter setCurrentActivityProcedure(Object procedure) {
        currentActivityProcedure = procedure;
        return this;
    }

    /** The procedure of the fragment shown now; null drops it. */
    public ProcedureManagerSetter setCurrentFragmentProcedure(Object procedure) {
        currentFragmentProcedure = procedure;
        return this;
    }
}
