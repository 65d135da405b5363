/*
 * Chooses a share handler for an incoming share Intent from the prefix of its MIME type. Text
 * types get a link handler when EXTRA_TEXT holds text, and a file handler otherwise. Images get a
 * link handler when the first ClipData item carries text, and an image handler otherwise. Audio
 * and video get their own handlers, and any other type gets a file handler. A missing type, or an
 * image intent without ClipData, yields null, which callers must handle.
 */
package com.alibaba.taurus.share.impl.externale.present.factory;

import android.content.ClipData;
import android.content.Intent;
import android.text.TextUtils;

import taurus.AudioShareHandler;
import taurus.FileShareHandler;
import taurus.ImageShareHandler;
import taurus.LinkShareHandler;
import taurus.ShareHandler4;
import taurus.ShareLog;
import taurus.VideoShareHandler;

public class ShareHandlerFactory {

  @interface ShareType {
    String TEXT = "text/";
    String IMAGE = "image/";
    String AUDIO = "audio/";
    String VIDEO = "video/";
    String WEB = "text/plain";
  }

  public static ShareHandler4 createHandler(Intent intent) {
    if (!TextUtils.isEmpty(intent.getType())) {
      // Branch order matters here. "text/plain" starts with "text/", so it takes the text branch,
      // while "application/pdf" matches no prefix and falls through to the file handler.
      if (intent.getType().startsWith(ShareType.TEXT)) {
        return createTextHandler(intent);
      } else if (intent.getType().startsWith(ShareType.IMAGE)) {
        return createImageHandler(intent);
      } else if (intent.getType().startsWith(ShareType.AUDIO)) {
        return new AudioShareHandler();
      } else if (intent.getType().startsWith(ShareType.VIDEO)) {
        return new VideoShareHandler();
      } else {
        return new FileShareHandler();
      }
    } else {
      ShareLog.logInfo("ShareHandlerFactory", "intent.getType() 为空");
      return null;
    }
  }

  private static ShareHandler4 createTextHandler(Intent intent) {
    // 要考虑Intent.EXTRA_STREAM的情况吗
    String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
    if (TextUtils.isEmpty(extraText)) {
      ShareLog.logDebug("ShareHandlerFactory", "handleExternalIntent: content is null!");
      return new FileShareHandler();
    } else {
      return new LinkShareHandler();
    }
  }

  private static ShareHandler4 createImageHandler(Intent intent) {
    ClipData clipData = intent.getClipData();
    if (clipData != null && clipData.getItemCount() > 0) {
      ClipData.Item item = clipData.getItemAt(0);
      if (item != null) {
        if (!TextUtils.isEmpty(item.getText())){
          // The item's text is passed as both constructor arguments.
          return new LinkShareHandler(item.getText().toString(),item.getText().toString());
        }
        return new ImageShareHandler();
      }
    }
    ShareLog.logDebug("ShareHandlerFactory", "分享图片 ClipData为空或者ClipData.Item 为空");
    return null;
  }
}
