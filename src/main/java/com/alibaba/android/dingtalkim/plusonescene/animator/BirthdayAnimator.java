/*
 * Plays a full-screen web animation over the conversation screen. The constructor creates a web
 * runtime for the activity, makes its views transparent, loads the animation page, subscribes to
 * the "ready" and "finish" channel events and wraps the runtime view in a full-screen popup.
 * playAnimation records the anchor view and publishes a "play" request. The page answers with
 * "ready", which shows the popup unless it carries code "1", and later with "finish", which hides
 * it. onDestroy, called through the activity lifecycle, dismisses the popup, unsubscribes and
 * destroys the runtime.
 */
package com.alibaba.android.dingtalkim.plusonescene.animator;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkim.chat.BaseLifecycleObserverWrapper;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.uc.webview.export.WebSettings;

import taurus.ResourceIds;
import taurus.MainHandler;

/**
 * 会话转场动画处理类
 *
 */
public class BirthdayAnimator extends BaseLifecycleObserverWrapper implements IUniSubscriber {

    private DDPopupWindow popupWindow;
    private IRuntimeEntry runtimeEntry;
    private IUniqueChannel channel;
    private View animationView;

    public BirthdayAnimator (DingtalkBaseActivity container) {
        this.runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(container);
        // If the runtime, its web view wrapper or its view is missing, nothing is set up and no
        // lifecycle observer is added. Every field then stays null, so playAnimation, dismissPopup
        // and the async helpers do nothing.
        if (runtimeEntry != null && runtimeEntry.getWebViewWrapper() != null && runtimeEntry.getView() != null) {
            container.getLifecycle().addObserver(this);
            WebViewWrapper webViewWrapper = runtimeEntry.getWebViewWrapper();
            // Both the web view and its host view get a transparent background, so the
            // conversation stays visible around the animation.
            webViewWrapper.setBackgroundResource(ResourceIds.DrawableIds.transprent);
            webViewWrapper.setBackGroundAlpha();
            View view = runtimeEntry.getView();
            view.setBackgroundResource(ResourceIds.DrawableIds.transprent);
            WebSettings settings = webViewWrapper.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
            }
            loadAnimationPage();    //加载动画页面
            channel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("im.conversation.animation");
            // Subscriptions are made before the popup exists; showPopupAsync checks popupWindow
            // for null, so an early "ready" shows nothing.
            channel.subscribe("ready", true, this);
            channel.subscribe("finish", true, this);
            initPopupWindow(container, view);
        }
    }

    private void  initPopupWindow(Activity activity, View animView) {
        popupWindow = new DDPopupWindow();
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(ResourceIds.DrawableIds.transprent));
        popupWindow.setContentView(animView);
        // The popup is set not touchable, so it does not take touch input while the animation
        // covers the screen.
        popupWindow.setTouchable(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadAnimationPage() {
        if (runtimeEntry != null) {
            runtimeEntry.loadUrl("https://h5.app.example/im/animation.html");
        }
    }

    //播放会话转场动画
    public void playAnimation(View animationParentView) {
        if (runtimeEntry != null) {
            // The anchor is stored for showPopupAsync. A "ready" that arrives before any
            // playAnimation call finds it null and shows no popup.
            animationView = animationParentView;
            JSONObject param = new JSONObject();
            param.put("contentType", 4);// 动画类型
            param.put("timeout", 2500); //动画超时时间


            if (channel != null) {
                channel.publish("play", true, param);
            }
        }
    }

    //关闭popup中的动画
    public void dismissPopup() {
        // The field is read once into a local, so the null check and the dismiss call act on the
        // same reference.
        DDPopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Teardown runs in this order: hide the popup, drop both subscriptions, then destroy the
        // runtime. Nulling the channel and runtime makes later playAnimation calls do nothing.
        dismissPopup();
        if (channel != null){
            channel.unsubscribe("ready", this);
            channel.unsubscribe("finish", this);
            channel = null;
        }
        if (runtimeEntry != null) {
            runtimeEntry.handleDestroy();
            runtimeEntry = null;
        }
    }

    @Override
    public void handleEvent(String ns, String name, boolean isGlobal, String publisher, JSONObject data) {
        if ("ready".equals(name)) {
            //进行播放拦截
            if (data != null && "1".equals(data.getString("code"))) {
                dismissPopupAsync();
            } else {
                showPopupAsync();
            }
        } else if ("finish".equals(name)) {
            dismissPopupAsync();
        }
    }

    /**
     * The dismissal is posted to the main handler, so it runs there whichever thread delivered the
     * channel event.
     */
    private void dismissPopupAsync() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        });
    }

    private void showPopupAsync() {
        // These checks run on the calling thread before posting. The isShowing test stops a second
        // "ready" from opening the popup twice.
        if (animationView != null && popupWindow != null && ! popupWindow.isShowing()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The popup is centred in the window that holds the stored anchor view, with
                    // no offset.
                    popupWindow.showAtLocation(animationView, Gravity.CENTER, 0, 0);
                }
            });
        }
    }
}
