/*
 * Mutable holder for the selected message, its offset range and optional on-screen bounds; reset
 * leaves bounds untouched.
 */
package taurus;

import android.graphics.Rect;

import com.alibaba.wukong.im.Message;

/**
 * 文本选择状态数据类
 */
public class SelectionState {

    public Message message;

    public int startOffset;

    public int endOffset;

    public Rect bounds = null;

    public void reset() {
        this.message = null;
        this.startOffset = 0;
        this.endOffset = 0;
    }
}
