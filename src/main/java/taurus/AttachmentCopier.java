package taurus;

import android.content.Context;
import android.util.Base64;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.service.model.DentryInfo;

public class AttachmentCopier {

  public static void copyAttachmentToCalendar(Context context, final TodoAttachment attachment, final SignCallback<Boolean> callback) {
    Long fileSize = 0L;
    try {
      // A null or non-numeric fileSize makes parseLong throw, so the caller gets error code -1 and
      // no copy is attempted.
      fileSize = Long.parseLong(attachment.fileSize);
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(new ApiError("-1", e.getLocalizedMessage()));
      }
      return;
    }
    FileServerSpaceDentry source = FileServerSpaceDentry.asSource(
        attachment.mediaId,
        attachment.fileName,
        fileSize.longValue(),
            EncryptMeta.buildH5KMethod(Base64.decode(attachment.cwk, Base64.NO_WRAP), Base64.decode(attachment.acl, Base64.NO_WRAP))
    );

    String of_id = TodoUtils.getOneCalendarId();
    BizSpaceDentry target = BizSpaceDentry.asTarget("", of_id);

    CopyDentryModel doVo = new CopyDentryModel(source, target);

    // 转存附件异步请求
    DiskService2 service = TaurusSdk.getService(DiskService2.class);
    service.copyFileAsync(doVo, new SignCallback<DiskFile>() {
      @Override
      public void onError(ApiError apiError) {
       if (callback != null) {
         callback.onError(apiError);
       }
      }

      @Override
      public void onSuccess(DiskFile dentry) {
        // A success without a dentry is reported as a failure, so the bind and the preview below
        // run only for a copied file.
        if (dentry == null) {
          if (callback != null) {
            callback.onError(new ApiError("-1", "copyFile process fail"));
          }
          return;
        }

        //绑定
        DentryInfo info = new DentryInfo();
        info.dentryId = dentry.getId();
        info.fileId = dentry.getMediaId();
        CalendarDentryBinder.bindDentryInfo(attachment.calendarId, dentry.getSpaceId(), info);

        // Success is reported before the preview opens, and the preview opens even when no
        // callback was given.
        if (callback != null) {
          callback.onSuccess(true);
        }
        TodoUtils.openFilePreview(dentry.getId(), dentry.getSpaceId(), dentry.getName(), dentry.getSize());
      }
    });
  }

}
