/*
 * Renders a chat bubble for an UnknownMsgV2Object payload, showing an optional title, preview
 * image, description and action button. Each concrete subclass supplies the layout through
 * getLayout, which the constructor inflates before it looks up the four child views by id. A list
 * adapter is expected to call refresh on every bind: each field is shown or hidden from the
 * payload, and a null payload hides everything. The preview image goes through loadPreviewImage,
 * which picks between the shared default image options and a fresh builder carrying auth headers.
 */
package com.alibaba.android.dingtalkim.views.unknowview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.models.UnknownMsgV2Object;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ImageLoader2;
import taurus.ImageUrlUtils;
import taurus.Logger3;
import taurus.MessageUtils2;
import taurus.ResourceIds;
import taurus.StringUtils3;

public abstract class BaseUnknownView extends LinearLayout {
  private final ImageMagician imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
  /**
   * Default image options, filled once by configureOptions and reused for every preview that needs
   * no auth headers.
   */
  private final ImageLoader2.ImageOptionsBuilder displayOptions = ImageLoader2.ImageOptionsBuilder.newBuilder();
  private TextView titleView;
  private ImageView previewImage;
  private TextView contentView;
  private TextView actionButton;

  public BaseUnknownView(Context context) {
    this(context, null);
  }

  public BaseUnknownView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public BaseUnknownView(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    // getLayout is called here, while the superclass constructor is still running, so subclass
    // overrides must return a constant and not read their own fields.
    configureOptions(this.displayOptions);
    this.initViews();
  }

  /**
   * Applies the same display settings to any builder, so auth-header builders match the default
   * ones apart from their headers.
   */
  private static void configureOptions(ImageLoader2.ImageOptionsBuilder options) {
    options.setDisplayType(1);
    options.setFadeIn(true);
    options.setCircle(false);
    options.setCornerRadius(0);
    options.setKeepRatio(true);
    // Preview width is capped at 186dp, converted to pixels for the current screen.
    options.setMaxWidth(ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 186.0F));
  }

  private void initViews() {
    LayoutInflater.from(this.getContext()).inflate(this.getLayout(), this);
    this.titleView = (TextView) this.findViewById(ResourceIds.IdRes.chatting_title);
    this.contentView = (TextView) this.findViewById(ResourceIds.IdRes.chatting_unknow_content);
    this.previewImage = (ImageView) this.findViewById(ResourceIds.IdRes.chatting_image);
    this.actionButton = (TextView) this.findViewById(ResourceIds.IdRes.chatting_btn);
  }

  /**
   * Each visible field is set in both branches, so a recycled row never keeps the title, text or
   * button of the message it showed before.
   */
  public void refresh(final Activity activity, AbsListView absListView, Message message, final UnknownMsgV2Object unknownObject) {
    if (unknownObject == null) {
      this.hideAll();
    } else {
      if (TextUtils.isEmpty(unknownObject.bizCustomTitle)) {
        this.titleView.setVisibility(View.GONE);
      } else {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(unknownObject.bizCustomTitle);
      }

      // The auth media id takes priority over the plain one, and the image is hidden only when
      // both are empty.
      if (TextUtils.isEmpty(unknownObject.bizCustomPreviewAuthMediaId)) {
        if (TextUtils.isEmpty(unknownObject.bizCustomPreviewMediaId)) {
          this.previewImage.setVisibility(View.GONE);
        } else {
          this.loadPreviewImage(activity, absListView, unknownObject.bizCustomAuthCode, unknownObject.bizCustomPreviewMediaId, message, false);
        }
      } else {
        this.loadPreviewImage(activity, absListView, unknownObject.bizCustomAuthCode, unknownObject.bizCustomPreviewAuthMediaId, message, true);
      }

      if (TextUtils.isEmpty(unknownObject.bizCustomDescription)) {
        this.contentView.setVisibility(View.GONE);
      } else {
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setText(unknownObject.bizCustomDescription);
      }

      // The button appears only when both the label and the URL are non-empty; the listener reads
      // the URL again from the captured payload at click time.
      if (!TextUtils.isEmpty(unknownObject.bizCustomActionContent) && !TextUtils.isEmpty(unknownObject.bizCustomActionUrl)) {
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(unknownObject.bizCustomActionContent);
        this.actionButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle params = new Bundle();
            if (unknownObject != null && !TextUtils.isEmpty(unknownObject.bizCustomActionUrl)) {
              params.putString("url", unknownObject.bizCustomActionUrl);
              LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, params);
            } else {
              Logger3.log("BaseUnknownView", "unknown object is null, or url is null.");
            }

          }
        });
      } else {
        this.actionButton.setVisibility(View.GONE);
      }
    }
  }

  private void loadPreviewImage(Activity activity, AbsListView absListView, String authCode, String authMediaId, Message message, boolean isAuth) {
    // When the activity is not alive or the message is null, nothing happens, so the image keeps
    // whatever visibility it had.
    if (ActivityUtils.isActivityAlive(activity) && message != null) {
      if (!MediaIdManager.isMediaIdString(authMediaId)) {
        Logger3.log("BaseUnknownView", StringUtils3.concat(new String[]{"illegal media id: ", authMediaId}));
        this.previewImage.setVisibility(View.GONE);
      } else {
        try {
          String httpUrl = MediaIdManager.transferToHttpUrl(authMediaId);
          // The cache key is the local id, or the message id as text when the local id is empty,
          // for example "42" for message id 42.
          String cacheKey = TextUtils.isEmpty(message.localId()) ? String.valueOf(message.messageId()) : message.localId();
          ImageLoader2.ImageOptionsBuilder options = this.displayOptions;
          // Auth headers go on a new builder, so the shared displayOptions never carry one
          // message's headers into another load.
          if (isAuth) {
            options = ImageLoader2.ImageOptionsBuilder.newBuilder();
            configureOptions(options);
            Map<String, String> headers = ImageUrlUtils.buildAuthHeaders("IM", ImageUrlUtils.getConversationId(message), authCode, null);
            MessageUtils2.applyAuthHeaders(options, headers);
          }

          ImageLoader2.displayImage(activity, this.previewImage, cacheKey, httpUrl, this.imageLoader, absListView, options);
          this.previewImage.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
          Logger3.log("BaseUnknownView", StringUtils3.concat(new String[]{"media trans url error: ", ex.getMessage()}));
          this.previewImage.setVisibility(View.GONE);
        }

      }
    }
  }


  protected abstract int getLayout();

  /**
   * Hiding a field does not clear its text, so this can return the text of an earlier bind while
   * the title is hidden.
   */
  public String getUnknowTitle() {
    return this.titleView.getText() != null ? this.titleView.getText().toString() : "";
  }

  public String getUnknowContent() {
    return this.contentView.getText() != null ? this.contentView.getText().toString() : "";
  }

  /**
   * Used for a null payload; texts and listeners stay as they were, only visibility changes.
   */
  public void hideAll() {
    this.titleView.setVisibility(View.GONE);
    this.previewImage.setVisibility(View.GONE);
    this.contentView.setVisibility(View.GONE);
    this.actionButton.setVisibility(View.GONE);
  }
}
