/*
 * Callback that receives the finished selection when the finish button is submitted.
 */
package taurus;

import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;

/**
 * 选择结束按钮，提交回调
 */
public interface SelectFinishHandler {

    boolean onSelectFinish(ContactSelectNewModel model);

}
