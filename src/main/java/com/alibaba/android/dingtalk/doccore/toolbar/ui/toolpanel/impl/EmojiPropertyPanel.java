/*
 * Emoji panel that wraps an EmotionFooterView and turns each emoticon tap into an emoji property
 * change. Because it extends FrameLayout rather than the tool panel base class, it keeps its own
 * listener list with synchronized add, remove and fire methods, and implements the ToolRenderer
 * hooks itself. Which emoticon set is shown, and which identifier is sent, is decided once in the
 * constructor from whether the emotion manager is ready.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

import taurus.DocPropertyListener;
import taurus.EmotionManagerProxy;
import taurus.EmotionPackages;
import taurus.SubPanelDelegate;
import taurus.ToolRenderer;

/**
 * 插入表情属性面板
 *
 */
public class EmojiPropertyPanel extends FrameLayout implements ToolRenderer {

    private List<DocPropertyListener> listeners = new ArrayList<DocPropertyListener>();

    private EmotionFooterView emotionFooter;

    public EmojiPropertyPanel(Context context) {
        super(context);
        emotionFooter = new EmotionFooterView(context);
        emotionFooter.setBottomBarVisible(false);
        // When ready, the custom packages are listed and items carrying a DynamicEmotionIdentifier
        // send its text; otherwise the standard packages are listed and EmotionIdentifier items
        // send their identifier. Items that are null or carry another extension type are ignored
        // in both branches.
        if (EmotionManagerProxy.getInstance().isReady()) {
            emotionFooter.refresh(EmotionPackages.getCustomPackages());
            emotionFooter.setEmotionClickListener(new EmotionGridView.EmotionItemClickListener() {
                @Override
                public void onEmotionClick(EmotionGridView.EmotionGridItemModel emotionItem) {
                    if (emotionItem != null && emotionItem.extension instanceof DynamicEmotionIdentifier) {
                        DynamicEmotionIdentifier emojiIdentify
                                = (DynamicEmotionIdentifier) emotionItem.extension;
                        //触发表情插入事件
                        firePropertyChangeEvent("emoji", emojiIdentify.getText());
                    }
                }
            });
        } else {
            emotionFooter.refresh(EmotionPackages.getEmotionPackages());
            emotionFooter.setEmotionClickListener(new EmotionGridView.EmotionItemClickListener() {
                @Override
                public void onEmotionClick(EmotionGridView.EmotionGridItemModel emotionItem) {
                    if (emotionItem != null && emotionItem.extension instanceof EmotionParser.EmotionIdentifier) {
                        EmotionParser.EmotionIdentifier emojiIdentify = (EmotionParser.EmotionIdentifier) emotionItem.extension;
                        //触发表情插入事件
                        firePropertyChangeEvent("emoji", emojiIdentify.getIdentifier());
                    }
                }
            });
        }
        emotionFooter.show();
        addView(emotionFooter);
    }

    /**
     * This panel displays no descriptor state and opens no sub-panel, so the renderer hooks have
     * nothing to do.
     */
    @Override
    public void render(AbstractToolDescriptor model) {

    }

    @Override
    public void setSubPanelShowDelegate(SubPanelDelegate delegate) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触发事件
     */
    protected synchronized void firePropertyChangeEvent(String name, Object value) {
        if (listeners == null) {
            return;
        }

        // Null entries are skipped; every other listener receives the same name and value through
        // putProperty, in registration order.
        for (DocPropertyListener listener : listeners) {
            if (listener != null) {
                listener.putProperty(name, value);
            }
        }
    }

    public synchronized void removePropertyChangeListener(DocPropertyListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }

    @Override
    public synchronized void addPropertyChangeListener(DocPropertyListener l) {
        if (listeners == null) {
            listeners = new ArrayList<DocPropertyListener>();
        }

        // Null listeners are never stored; a listener added twice is called twice per event, and
        // one removal leaves one copy.
        if (l != null) {
            listeners.add(l);
        }
    }
}
