package taurus;

/**
 * Pipeline中串联执行的一个步骤
 */
public interface Stage2<IN, OUT> {
  /**
   * 定义执行逻辑
   * @param in 上一步的输出结果
   * @param callback 回调结果
   */
  void run(IN in, Callback2<OUT> callback);

  /**
   * 是否终止Stage链，if true，则下一步不再执行
   * @return boolean
   */
  default boolean isTerminal() {
    // By default, every stage hands its output on to the next one.
    return false;
  }
}
