/*
 * Parameterless synchronous task with no result, run through execute.
 */
package taurus;

/**
 * 内置任务接口，同步执行，不带参数和返回
 */
public interface Executable {
    void execute();
}
