package taurus;

/**
 * bool值检测
 * 用于plugin 或 view的判断
 *
 */
public interface ConditionCheck {
    /**
     * The evaluator is passed on each call rather than held by the check.
     */
    boolean check(ConditionEvaluator evaluator);
}
