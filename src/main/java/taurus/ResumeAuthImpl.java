/*
 * Implements ResumeAuthApi on two different IDL services: resume authorisation goes to
 * RECRCandidateIService, and contact exchange goes to RecruiterCandidateIService. Both calls wrap
 * the caller's callback in a ConvertingCallback whose convertDo returns the result unchanged.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.RecruitmentExchangeContactModel;
import com.alibaba.android.dingtalkim.models.idl.ResumeAuthModel;
import com.alibaba.android.dingtalkim.models.idl.service.RECRCandidateIService;
import com.alibaba.android.dingtalkim.models.idl.service.RecruiterCandidateIService;
import com.laiwang.idl.client.ServiceFactory;

public class ResumeAuthImpl implements ResumeAuthApi {

  private static ResumeAuthApi instance;

  /**
   * Synchronized lazy creation behind a private constructor.
   */
  public synchronized static ResumeAuthApi getInstance() {
    if (instance == null) {
      instance = new ResumeAuthImpl();
    }

    return instance;
  }


  private ResumeAuthImpl() {
  }

  @Override
  public void authReviewMyResume2(ResumeAuthModel model, DataCallback2<Boolean> callback) {
    // A null model fails with an empty code and message and sends no request; a null callback is
    // tolerated here.
    if (model == null) {
      if (callback != null) {
        callback.onException("", "");
      }
      return;
    }

    ConvertingCallback<Boolean, Boolean> convertingCallback = new ConvertingCallback<Boolean, Boolean>(callback) {
      @Override
      public Boolean convertDo(Boolean source) {
        return source;
      }
    };

    RECRCandidateIService ciService = ServiceFactory.get(RECRCandidateIService.class);
    ciService.authReviewMyResume(model, convertingCallback);
  }

  @Override
  public void applyExchangeContactWay2(String corpId, long candidateUid, DataCallback2<Void> callback) {
    ConvertingCallback<Void, Void> convertingCallback = new ConvertingCallback<Void, Void>(callback) {
      @Override
      public Void convertDo(Void source) {
        return source;
      }
    };

    // corpId and candidateUid are copied into a new request model without checks, so a null corpId
    // or a uid of 0 is sent as it is.
    RecruitmentExchangeContactModel recruitmentExchangeContactModel = new RecruitmentExchangeContactModel();
    recruitmentExchangeContactModel.corpId = corpId;
    recruitmentExchangeContactModel.candidateUid = candidateUid;

    RecruiterCandidateIService ciService = ServiceFactory.get(RecruiterCandidateIService.class);
    ciService.applyExchangeContactWay(recruitmentExchangeContactModel, convertingCallback);
  }
}
