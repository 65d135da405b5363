/*
 * Callback that receives the pressed view and its emotion item when a grid cell is long-pressed.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

public interface EmotionLongPressListener {
    void onEmotionLongPress(View view, EmotionGridView.EmotionGridItemModel emotionGridItemModel);
}
