package taurus;

/**
 * 自由的检测任务
 */
public interface RunnableTask extends Executable {
}
