/*
 * Adds a like/comment bar to a message item that already has two operations. bindViews finds the
 * CommentView, and getNameScheme fills it from a sent message and forwards its clicks to the
 * inherited actionListener. The results of like and unlike requests come back through one shared
 * likeCallback, which pushes them into whichever CommentView is bound at that moment. bindViews
 * has to run before getNameScheme, because with no bound view the method returns true at once.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.comment.CommentView;
import com.alibaba.wukong.im.Message;

public abstract class MsgItemWithComment extends MsgItemWithOperations
{
  protected CommentView commentView;
  /**
   * One instance serves every like and unlike request; it checks for null because a result can
   * arrive when no comment view is bound.
   */
  private final DisplayConfig.LikeCallback likeCallback = new DisplayConfig.LikeCallback()
  {
    @Override
    public void resetLike(String key, boolean liked, boolean success)
    {
      if (MsgItemWithComment.this.commentView != null)
        MsgItemWithComment.this.commentView.resetLike(key, liked, success);
    }

    @Override
    public void setProcessing(String key, boolean processing)
    {
      if (MsgItemWithComment.this.commentView != null)
        MsgItemWithComment.this.commentView.setProcessing(key, false, processing);
    }
  };

  public MsgItemWithComment(boolean flag)
  {
    super(flag);
  }

  /** Binds the like/comment bar; returns true when it is hidden. */
  protected boolean getNameScheme(final Message message)
  {
    if (this.commentView == null)
      return true;
    // Only messages in SENT status get the bar; null, pending or failed messages hide it.
    if ((message != null) && (message.status() == Message.MessageStatus.SENT))
    {
      if (!ConversationFilter.isCommentSupported(message))
      {
        this.commentView.setVisibility(View.GONE);
        return true;
      }
      boolean liked = TopicEmotionUtils.isLiked(message);
      // The message id string is the view's key, the same key that setProcessing receives below,
      // so callbacks reach the right bar.
      this.commentView.setKey(String.valueOf(message.messageId()));
      this.commentView.setVisibility(View.VISIBLE);
      this.commentView.setLikeGoodCount(ConversationFilter.getReactionCount(message, "reaction_like_count"));
      this.commentView.setCommentCount(ConversationFilter.getReactionCount(message, "reaction_comment_count"));
      this.commentView.setLikeGoodSelected(liked);
      // A message that is already liked can't be liked again from this button.
      this.commentView.setLikeGoodEnable(!liked);
      this.commentView.setCommentViewListener(new CommentView.CommentListener()
      {
        @Override
        public void commentClick()
        {
          ReplyTracker.track(message, "FileComment");
          if (MsgItemWithComment.this.actionListener != null)
          {
            MsgItemWithComment.this.actionListener.comment(message);
            // Tracking runs only after a listener handled the comment; ding messages take
            // precedence over space messages.
            if (message.privateExtension("dingId") != null)
              EventTracker.track("ding_card_enter_click");
            else if (MessageUtils2.isSpaceMessage(message))
              EventTracker.track("cloud_report_chat_comment");
          }
        }

        @Override
        public void likeGoodCancelClick()
        {
          if (MsgItemWithComment.this.actionListener != null)
          {
            MsgItemWithComment.this.actionListener.cancelLike(message, MsgItemWithComment.this.likeCallback);
            return;
          }
          // Without a listener nothing is sent, so the busy state is cleared at once and the
          // button doesn't stay processing.
          MsgItemWithComment.this.likeCallback.setProcessing(String.valueOf(message.messageId()), false);
        }

        @Override
        public void likeGoodClick()
        {
          ReplyTracker.track(message, "FileLike");
          if (MsgItemWithComment.this.actionListener != null)
          {
            MsgItemWithComment.this.actionListener.like(message, MsgItemWithComment.this.likeCallback);
            return;
          }
          MsgItemWithComment.this.likeCallback.setProcessing(String.valueOf(message.messageId()), false);
        }
      });
      return false;
    }
    this.commentView.setVisibility(View.GONE);
    return true;
  }

  @Override
  protected void bindViews(Activity activity, View view)
  {
    super.bindViews(activity, view);
    // Searches rootView rather than the view argument, so rootView must already be set when this
    // runs.
    this.commentView = ((CommentView)this.rootView.findViewById(ResourceIds.IdRes.comment_view));
  }
}
