/*
 * Abstract task with an execute hook and a read-only boolean flag.
 */
package taurus;

/**
 * 带状态的任务
 */
public abstract class Task3 {

    /** 任务执行状态 */
    private boolean flag = false;

    public final boolean getFlag() {
        return flag;
    }

    public abstract void execute();
}
