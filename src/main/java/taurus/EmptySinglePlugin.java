package taurus;

/**
 * SinglePlugin的空实现。
 */
public class EmptySinglePlugin implements SinglePlugin {
}
