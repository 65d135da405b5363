/*
 * Derives two per-message values and caches them in the message's memory cache: a display type
 * under msgDisplayType and a parsed extra object under thirdPartyDo. getMsgDisplayType fills both
 * on a cache miss, refreshMessage and the update methods recompute them, and the set methods store
 * given values. getMessageExtra asks the processor manager first, then maps system messages, and
 * by content type custom-content extensions, onto model classes through DoUtils.StringMap2Do.
 * Parse failures are traced and yield a fallback instead of an exception.
 */
package taurus;

import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.crm.CRMLinkDO;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAActionDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.AlipayRedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.AttendanceInfoModel;
import com.alibaba.android.dingtalkim.base.model.BizNameCardDo;
import com.alibaba.android.dingtalkim.base.model.GISMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.GmicNameCardDo;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.android.dingtalkim.base.model.GuideChatEmotionObject;
import com.alibaba.android.dingtalkim.base.model.JobCardDo;
import com.alibaba.android.dingtalkim.base.model.LiveRecordDo;
import com.alibaba.android.dingtalkim.base.model.LuckyTimeRedPacketsRemindDo;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.NewRetailCardDo;
import com.alibaba.android.dingtalkim.base.model.RemindInfoModel;
import com.alibaba.android.dingtalkim.base.model.ResumeAuthDo;
import com.alibaba.android.dingtalkim.base.model.ResumeCardDo;
import com.alibaba.android.dingtalkim.base.model.RichTextModel;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageExtras
{
  /**
   * On a miss it computes both the type and the extra object, then reads the type back from the
   * cache. A null from calcDisplayType is stored and returned, and the next call misses again.
   */
  public static MsgDisplayType getMsgDisplayType(Message paramMessage)
  {
    if (paramMessage == null) {
      return MsgDisplayType.FromUnknown;
    }
    MsgDisplayType localMsgDisplayType = (MsgDisplayType)paramMessage.getMemoryCache("msgDisplayType");
    if (localMsgDisplayType == null)
    {
      updateDisplayType(paramMessage);
      updateThirdPartyDo(paramMessage);
      return (MsgDisplayType)paramMessage.getMemoryCache("msgDisplayType");
    }
    return localMsgDisplayType;
  }
  
  /**
   * A null message or type is ignored, so this cannot clear a cached type.
   */
  public static void setMsgDisplayType(Message paramMessage, MsgDisplayType paramMsgDisplayType)
  {
    if ((paramMessage == null) || (paramMsgDisplayType == null)) {
      return;
    }
    paramMessage.putMemoryCache("msgDisplayType", paramMsgDisplayType);
  }
  
  public static void updateDisplayType(Message paramMessage)
  {
    if (paramMessage == null) {
      return;
    }
    // The cached processor entry is cleared each time the display type is recomputed.
    paramMessage.putMemoryCache("processor", null);
    MsgDisplayType localMsgDisplayType = calcDisplayType(paramMessage);
    if (localMsgDisplayType == null) {
      // A null type is traced with message id, content type ("none" without content), conversation
      // id and sender id, and is still cached below.
      TraceUtil.recordTrace("im", null, StringUtils3.concat(new Object[] { "updateDisplayType msgDisplayType=null, mid=", Long.valueOf(paramMessage.messageId()), ", type=", paramMessage.messageContent() != null ? Integer.valueOf(paramMessage.messageContent().type()) : "none", ", cid=", paramMessage.conversation() != null ? paramMessage.conversation().conversationId() : null, ", uid=", Long.valueOf(paramMessage.senderId()) }));
    }
    paramMessage.putMemoryCache("msgDisplayType", localMsgDisplayType);
  }
  
  /**
   * Parses the message again after its content changed (decrypted, for example): its display type
   * and its extra object are recomputed and cached.
   */
  public static void refreshMessage(Message paramMessage)
  {
    if (paramMessage == null) {
      return;
    }
    updateDisplayType(paramMessage);
    updateThirdPartyDo(paramMessage);
  }

  public static MsgDisplayType calcDisplayType(Message paramMessage)
  {
    if (paramMessage == null) {
      return MsgDisplayType.FromUnknown;
    }
    boolean bool;
    // The flag passed on is true only when the sender is the current user.
    if (AppContext2.getInstance().getAppDelegate().getCurrentUid() == paramMessage.senderId()) {
      bool = true;
    } else {
      bool = false;
    }
    return MsgDisplayType.getDisplayViewType(bool, paramMessage);
  }
  
  /**
   * Returns the cached object when there is one, otherwise computes one without caching it.
   */
  public static Object getThirdPartyDo(Message paramMessage)
  {
    if (paramMessage == null) {
      return null;
    }
    return getMessageExtra(paramMessage, false);
  }
  
  public static void updateThirdPartyDo(Message paramMessage)
  {
    if (paramMessage == null) {
      return;
    }
    // Passing true bypasses the cache; a null result leaves any earlier cached object in place.
    Object localObject = getMessageExtra(paramMessage, true);
    if (localObject != null) {
      paramMessage.putMemoryCache("thirdPartyDo", localObject);
    }
  }
  
  /**
   * Nulls are ignored, so this only ever sets the cached object and never clears it.
   */
  public static void setThirdPartyDo(Message paramMessage, Object paramObject)
  {
    if ((paramMessage == null) || (paramObject == null)) {
      return;
    }
    paramMessage.putMemoryCache("thirdPartyDo", paramObject);
  }
  
  /**
   * paramBoolean true forces a recompute. Lookup order: the cache (unless forced), the processor
   * manager's own object, its skip decision, then the built-in parsing below.
   */
  public static Object getMessageExtra(Message paramMessage, boolean paramBoolean)
  {
    if (paramMessage == null) {
      return null;
    }
    Object localObject = paramMessage.getMemoryCache("thirdPartyDo");
    if ((localObject != null) && (!paramBoolean)) {
      return localObject;
    }
    if (IMInterface.getInterfaceImpl().getChatMessageProcessorManager() != null)
    {
      // This overwrites localObject, so with a manager present the fallback returned for unmatched
      // types or errors becomes null instead of the cached object.
      localObject = IMInterface.getInterfaceImpl().getChatMessageProcessorManager().getThirdPartyDo(paramMessage);
      if (localObject != null) {
        return localObject;
      }
    }
    // A message the manager skips gets null even when an object is cached.
    if ((IMInterface.getInterfaceImpl().getChatMessageProcessorManager() != null) && (IMInterface.getInterfaceImpl().getChatMessageProcessorManager().skipThirdPartyDo(paramMessage))) {
      return null;
    }
    try
    {
      MessageContent localMessageContent = paramMessage.messageContent();
      // System messages use markdown content of type 1202 or 1204, otherwise the message's own
      // extension as a SystemLinkDo; the switch below never sees them.
      if (paramMessage.creatorType() == Message.CreatorType.SYSTEM)
      {
        if (((localMessageContent instanceof MessageContent.RobotMarkdownIconContent)) && (localMessageContent.type() == 1202)) {
          return DoUtils.StringMap2Do(((MessageContent.RobotMarkdownContent)localMessageContent).extension(), MarkdownExtendDo.class);
        }
        if (((localMessageContent instanceof MessageContent.RobotMarkdownIconExContent)) && (localMessageContent.type() == 1204)) {
          return DoUtils.StringMap2Do(((MessageContent.RobotMarkdownContent)localMessageContent).extension(), MarkdownExtendDo.class);
        }
        Map<String, String> localMap = paramMessage.extension();
        if (localMap != null) {
          return DoUtils.StringMap2Do(localMap, SystemLinkDo.class);
        }
        return localObject;
      }
      // A message without content throws here, and the catch returns the fallback.
      switch (localMessageContent.type())
      {
      case 300: 
      case 301: 
        // OA and markdown types break out of the switch and their parsed object is returned after
        // it.
        localObject = getOaExtra(paramMessage);
        break;
      case 1200: 
      case 1201: 
      case 1400: 
        localObject = getMarkdownExtend(localMessageContent);
        break;
      case 1800: 
        return parseContent(localMessageContent, GmicNameCardDo.class);
      case 1801: 
        return parseContent(localMessageContent, BizNameCardDo.class);
      case 2601: 
        return parseContent(localMessageContent, GuideChatEmotionObject.class);
      case 2602: 
        return parseContent(localMessageContent, RemindInfoModel.class);
      case 400: 
        return parseContent(localMessageContent, MailDo.class);
      case 506: 
        // space content of this type is only parsed when the feature is on
        if (!FeatureFlags.isConfigFlagEnabled()) {
          return localObject;
        }
        return parseContent(localMessageContent, SpaceDo.class);
      case 600: 
        return parseContent(localMessageContent, NamecardDo.class);
      case 700: 
        return parseContent(localMessageContent, AnnounceMessageDo.class);
      case 800: 
      {
        // The first part of a multi-message counts too, and the link's url is taken from the
        // content itself rather than from its extension map.
        MessageContent.CustomMessageContent localCustomMessageContent = getCustomContent(localMessageContent);
        if (localCustomMessageContent != null)
        {
          localObject = DoUtils.StringMap2Do(localCustomMessageContent.extension(), CRMLinkDO.class);
          if (localObject != null) {
            ((CRMLinkDO)localObject).url = localCustomMessageContent.url();
          }
        }
        return localObject;
      }
      case 1000: 
        return parseContent(localMessageContent, GISMessageBodyDo.class);
      case 1101: 
        return parseContent(localMessageContent, ConfStateDo.class);
      case 1203: 
        return parseContent(localMessageContent, MiniAppDo.class);
      case 1900: 
        return parseContent(localMessageContent, GroupBillDo.class);
      case 2400: 
        return parseContent(localMessageContent, LiveRecordDo.class);
      case 2800: 
      {
        Map<String, String> localMap = getCustomExtension(localMessageContent);
        if (localMap != null) {
          // With no extension map the fallback is returned without parsing.
          localObject = DoUtils.StringMap2Do(localMap, RichTextModel.class);
        }
        return localObject;
      }
      case 2806: 
        return parseContent(localMessageContent, AttendanceInfoModel.class);
      case 500: 
      case 501: 
      case 502: 
      case 503: 
        return parseContent(localMessageContent, SpaceDo.class);
      case 504: 
        return parseContent(localMessageContent, SpaceLinkDo.class);
      case 900: 
      case 901: 
      case 902: 
      case 905: 
      case 908: 
        // Red-packet bodies have their receivers sorted right after parsing.
        localObject = parseContent(localMessageContent, RedPacketsMessageBodyDo.class);
        if (localObject != null) {
          ((RedPacketsMessageBodyDo)localObject).sortReceivers();
        }
        return localObject;
      case 904: 
        return parseContent(localMessageContent, AlipayRedPacketsMessageBodyDo.class);
      case 906: 
        return parseContent(localMessageContent, LuckyTimeRedPacketsPlanDo.class);
      case 907: 
        return parseContent(localMessageContent, LuckyTimeRedPacketsRemindDo.class);
      case 2000: 
      case 2001: 
      case 2002: 
      case 2003: 
        return parseContent(localMessageContent, NewRetailCardDo.class);
      case 2500: 
        return parseContent(localMessageContent, JobCardDo.class);
      case 2501: 
        return parseContent(localMessageContent, ResumeCardDo.class);
      case 2502: 
        return parseContent(localMessageContent, ResumeAuthDo.class);
      // Unlisted types return the fallback: the cached object when there is no manager, otherwise
      // null.
      default: 
        return localObject;
      }
    }
    catch (Exception localException)
    {
      // Any exception from parsing, casting or absent content is traced, and the fallback is
      // returned.
      TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[] { "getMessageExtraProperty error=", localException.getMessage() }));
    }
    return localObject;
  }
  
  /**
   * Merges action keys from the message's own extension into the content's custom extension map,
   * then parses the map as OADo. For example, an empty receiverAction with a set senderAction
   * leaves only senderAction in the map. No custom content gives null.
   */
  private static OADo getOaExtra(Message paramMessage)
  {
    if (paramMessage == null) {
      return null;
    }
    Map<String, String> localMap = getCustomExtension(paramMessage.messageContent());
    if (localMap == null) {
      return null;
    }
    // Put-then-remove keeps the key out of the map when the message has no value, so neither null
    // nor empty is stored.
    localMap.put("receiverAction", paramMessage.extension("receiverAction"));
    if (TextUtils.isEmpty(localMap.get("receiverAction"))) {
      localMap.remove("receiverAction");
    }
    localMap.put("senderAction", paramMessage.extension("senderAction"));
    if (TextUtils.isEmpty(localMap.get("senderAction"))) {
      localMap.remove("senderAction");
    }
    if (!TextUtils.isEmpty(paramMessage.extension("thanksAction"))) {
      localMap.put("thanksAction", paramMessage.extension("thanksAction"));
    }
    OADo localOADo;
    // With c_bg present the background comes from the map, and the wait check below is skipped.
    if (!TextUtils.isEmpty(paramMessage.extension("c_bg")))
    {
      localMap.put("c_bg", paramMessage.extension("c_bg"));
      localOADo = DoUtils.StringMap2Do(localMap, OADo.class);
    }
    else
    {
      localOADo = DoUtils.StringMap2Do(localMap, OADo.class);
      OAActionDo[] arrayOfOAActionDo1 = localOADo.oaReceiverActionDos;
      OAActionDo[] arrayOfOAActionDo2 = localOADo.oaSenderActionDos;
      // When neither action array is parsed, contentBackground keeps whatever the parse set.
      if ((arrayOfOAActionDo1 != null) || (arrayOfOAActionDo2 != null))
      {
        // a single pending action gets a highlighted background
        if (((arrayOfOAActionDo1 != null) && (arrayOfOAActionDo1.length == 1) && (TextUtils.equals(arrayOfOAActionDo1[0].actionParams, "wait"))) || ((arrayOfOAActionDo2 != null) && (arrayOfOAActionDo2.length == 1) && (TextUtils.equals(arrayOfOAActionDo2[0].actionParams, "wait")))) {
          localOADo.contentBackground = "0xFFFCF7DC";
        } else {
          // Two receiver actions, or a single action whose params are not "wait", get this plain
          // value.
          localOADo.contentBackground = "0xFFFFFFFF";
        }
      }
    }
    return localOADo;
  }
  
  /**
   * Serves content types 1200, 1201 and 1400; any other content class gives null.
   */
  public static MarkdownExtendDo getMarkdownExtend(MessageContent paramMessageContent)
  {
    if (!(paramMessageContent instanceof MessageContent.RobotMarkdownContent)) {
      return null;
    }
    return DoUtils.StringMap2Do(((MessageContent.RobotMarkdownContent)paramMessageContent).extension(), MarkdownExtendDo.class);
  }
  
  /**
   * Maps the extension of the custom content, found as getCustomContent finds it, onto the given
   * class.
   */
  private static <T> T parseContent(MessageContent paramMessageContent, Class<T> paramClass)
  {
    return DoUtils.StringMap2Do(getCustomExtension(paramMessageContent), paramClass);
  }
  
  /**
   * Custom content itself, or the first part of a multi-message. A null or empty parts list, or a
   * first part that is not custom content, gives null.
   */
  private static MessageContent.CustomMessageContent getCustomContent(MessageContent paramMessageContent)
  {
    if (paramMessageContent instanceof MessageContent.CustomMessageContent) {
      return (MessageContent.CustomMessageContent)paramMessageContent;
    }
    if (!(paramMessageContent instanceof MessageContent.MultiMessageContent)) {
      return null;
    }
    MessageContent.MultiMessageContent localMultiMessageContent = (MessageContent.MultiMessageContent)paramMessageContent;
    if ((localMultiMessageContent.contents() == null) || (localMultiMessageContent.contents().isEmpty())) {
      return null;
    }
    MessageContent localMessageContent = localMultiMessageContent.contents().get(0);
    if (!(localMessageContent instanceof MessageContent.CustomMessageContent)) {
      return null;
    }
    return (MessageContent.CustomMessageContent)localMessageContent;
  }
  
  private static Map<String, String> getCustomExtension(MessageContent paramMessageContent)
  {
    // Gives null when no custom content is found, so callers must handle a null map.
    MessageContent.CustomMessageContent localCustomMessageContent = getCustomContent(paramMessageContent);
    if (localCustomMessageContent == null) {
      return null;
    }
    return localCustomMessageContent.extension();
  }
}
