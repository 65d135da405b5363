package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.upload.PictureUploadHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * Picture upload (cmd=53): the pushed config names the file (fileName) to send; it goes up in the
 * background through PictureUploadHelper under this command's type. Like LogUploadProcessor, the
 * config is read from the upload config.
 */
public class Command53Handler extends PushCommandHandler2 {

    private final int cmdType;

    public Command53Handler(Context context) {
        this(context, 53);
    }

    protected Command53Handler(Context context, int cmdType) {
        super(context);
        this.cmdType = cmdType;
    }

    @Override
    public int handle(PushModel pushModel) {
        String uploadConfig = pushModel.getUploadLogConfig();
        NsLog.d(tag, "push上传图片cmd=" + cmdType + "====" + uploadConfig);
        String fileName = "";
        try {
            JSONObject jsonObject = new JSONObject(uploadConfig);
            if (!jsonObject.isNull("fileName")) {
                fileName = jsonObject.getString("fileName");
            }
        } catch (Exception e) {
            NsLog.e(tag, "parse upload info exception:" + e);
        }
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        final File picture = new File(fileName);
        if (!picture.exists()) {
            NsLog.d(tag, "picture not found:" + fileName);
            return 0;
        }
        new Thread() {
            @Override
            public void run() {
                PictureUploadHelper helper = new PictureUploadHelper(context);
                helper.setCmdType(cmdType);
                helper.setTimeout(10);
                NsLog.d(tag, "picture upload result:" + helper.upload(picture));
            }
        }.start();
        resultCode = 1;
        return resultCode;
    }
}
