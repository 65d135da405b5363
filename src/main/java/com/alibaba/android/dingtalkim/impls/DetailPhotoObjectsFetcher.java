/*
 * Gives the photo browser its images from a fixed list of messages. fetchPhotoObjects hands back
 * that list, getPhotoObject builds one PhotoObject per message, and getPhotoUrl resolves an
 * encrypted image to a cache key, a local file path or a started download. cancelGet stops a
 * pending Space download. The conversation and original message passed to the constructor are
 * shared by all calls. They give plain images the URL parameters that refactorUrlParams adds.
 */
package com.alibaba.android.dingtalkim.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ErrorListener;
import taurus.FileNameUtils;
import taurus.ImageUrlUtils;
import taurus.SourceOperateResolver;
import taurus.SpaceDoUtils;
import taurus.StringUtils3;
import taurus.TraceUtil;

public class DetailPhotoObjectsFetcher
  implements EncryptPhotoObjectsFetcher
{
  private final Conversation mConversation;
  private final List<Message> mMessages;
  private final Message mOrigMessage;

  public DetailPhotoObjectsFetcher(List<Message> messages, Message origMessage, Conversation conversation)
  {
    this.mMessages = messages;
    this.mOrigMessage = origMessage;
    this.mConversation = conversation;
  }

  private com.alibaba.doraemon.threadpool.Thread getDoraemonThread()
  {
    com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
    thread.addThread2Group("MessageEncryptPhotoObjectsFetcher");
    thread.setGroupConcurrents(2);
    return thread;
  }

  /**
   * Merges IM access parameters into a plain image's PhotoObject. The source key comes from the
   * conversation id and the original message's id, not the shown message's id. The auth code comes
   * from the shown message's ImageContent, and the extension comes from the original message.
   */
  private void refactorUrlParams(Message message, PhotoObject photoObject)
  {
    // Nothing changes unless the conversation, original message, message and photo object are all
    // present and the content is ImageContent.
    if ((this.mConversation == null) || (this.mOrigMessage == null) || (message == null) || (photoObject == null) || (!(message.messageContent() instanceof MessageContent.ImageContent)))
      return;
    MessageContent.ImageContent imageContent = (MessageContent.ImageContent)message.messageContent();
    String sourceKey = taurus.ImageUrlUtils.buildSourceKey(this.mConversation.conversationId(), String.valueOf(this.mOrigMessage.messageId()));
    Map<String, String> urlParams = taurus.ImageUrlUtils.buildUrlParams("IM", sourceKey, imageContent.getAuthCode(), this.mOrigMessage.extension());
    if (urlParams == null)
      return;
    if (photoObject.urlParams == null)
      photoObject.urlParams = new HashMap<>();
    // Parameters already present are kept. Any key that is also in the new map is overwritten by
    // the new value.
    photoObject.urlParams.putAll(urlParams);
  }

  public void cancelGet(Message message)
  {
    if (message == null)
      return;
    MessageContent messageContent = message.messageContent();
    // Messages with no content, or with a content type other than 203, are left alone, as are
    // messages that yield no SpaceDo.
    if ((messageContent == null) || (messageContent.type() != 203))
      return;
    SpaceDo spaceDo = taurus.MessageUtils2.getSpaceDo(message);
    if (spaceDo == null)
      return;
    SpaceInterface.getInterfaceImpl().cancelDownload(spaceDo);
  }

  public void fetchPhotoObjects(Callback callback)
  {
    if (callback == null)
      return;
    // An empty list counts as success. Only a null list is reported through onException.
    if (this.mMessages != null)
    {
      callback.onSuccess(this.mMessages);
      return;
    }
    callback.onException("Parameter is error", "mMessages is null");
  }

  /**
   * Tries three sources in order: an image cache hit returns the cache key, then an existing local
   * file returns its absolute path, and otherwise a download starts. Cache and file results are
   * posted to the UI thread. If the content is not EncryptImageContent or there is no SpaceDo, the
   * method returns without calling the callback.
   */
  public void getPhotoUrl(final Message message, final Callback callback)
  {
    if ((message == null) || (callback == null))
      return;
    MessageContent messageContent = message.messageContent();
    if ((messageContent == null) || (!(messageContent instanceof MessageContent.EncryptImageContent)))
      return;
    MessageContent.EncryptImageContent encryptImageContent = (MessageContent.EncryptImageContent)messageContent;
    final ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
    final String cacheKey = taurus.SpaceDoUtils.getImageCacheKey(encryptImageContent.spaceId(), encryptImageContent.fileId(), encryptImageContent.fileType());
    if ((!TextUtils.isEmpty(cacheKey)) && (imageMagician.hasImageCache(cacheKey)))
    {
      CallbackUtils.runOnUiThread(new Runnable()
      {
        public void run()
        {
          callback.onSuccess(cacheKey);
        }
      });
      return;
    }
    final SpaceDo spaceDo = taurus.MessageUtils2.getSpaceDo(message);
    if (spaceDo == null)
      return;
    File file = null;
    // The fileId is used as a File only when FileNameUtils judges it to be a file path. Otherwise
    // file stays null and the download path is taken.
    if ((!TextUtils.isEmpty(spaceDo.fileId)) && (FileNameUtils.isFilePath(spaceDo.fileId)))
      file = new File(spaceDo.fileId);
    // The local file is used only when the message also has a non-empty local id and the file
    // exists on disk.
    if ((!TextUtils.isEmpty(message.localId())) && (file != null) && (file.exists()))
    {
      final String filePath = file.getAbsolutePath();
      CallbackUtils.runOnUiThread(new Runnable()
      {
        public void run()
        {
          callback.onSuccess(filePath);
        }
      });
      return;
    }

    TraceUtil.recordTrace("im", "MessageEncryptPhotoObjectsFetcher", StringUtils3.concat(new String[] {
      "downloadImage start msgId ",
        String.valueOf(message.messageId()),
        ", spaceDo spaceId ",
        spaceDo.spaceId, ", fileId ",
        spaceDo.fileId }));
    // A download error is passed to the callback with its code and message. It is also traced
    // under "crypto" with the message id.
    ErrorListener errorListener = new ErrorListener()
    {
      public void onError(String errorCode, String errorMessage)
      {
        callback.onException(errorCode, errorMessage);
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("encrypt image download file failed ").append(message.messageId()).append(":").append(errorCode).append(":").append(errorMessage);
        TraceUtil.recordTrace("crypto", null, builder.toString());
      }
    };
    SpaceInterface.getInterfaceImpl().downloadFile(taurus.SourceOperateResolver.resolve(spaceDo, message), errorListener);
  }

  /**
   * A null message yields an empty PhotoObject. Encrypted images are built with the conversation
   * and encryptUrl. Other messages are built from the message alone and then get URL params.
   */
  public PhotoObject getPhotoObject(final Message message, String encryptUrl)
  {
    if (message == null)
      return new PhotoObject();
    PhotoObject photoObject;
    if ((message.messageContent() instanceof MessageContent.EncryptImageContent))
    {
      photoObject = SpaceDoUtils.createEncryptPhotoObject(message, this.mConversation, encryptUrl);
    }
    else
    {
      photoObject = SpaceDoUtils.createPhotoObject(message);
      refactorUrlParams(message, photoObject);
    }
    return photoObject;
  }
}
