/*
 * Evaluates a named condition function with string arguments, throwing when no function has that
 * name.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;

/**
 * 条件判断函数接口
 */
public interface ConditionEvaluator {

    boolean evaluate(String name, String[] args) throws ConditionFunctionNotFoundException;

}
