/*
 * Declares two recruitment calls: authorising review of the user's resume and applying to exchange
 * contact details.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.ResumeAuthModel;

public interface ResumeAuthApi {
  /**
   * 授权阅读我的简历
   */
  void authReviewMyResume2(ResumeAuthModel model, DataCallback2<Boolean> callback);

  /**
   * 申请交换联系方式
   */
  void applyExchangeContactWay2(String corpId, long candidateUid, DataCallback2<Void> callback);
}
