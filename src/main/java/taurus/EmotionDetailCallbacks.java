/*
 * Nests a three-state callback: loading, error, or success carrying an EmotionDetailObject.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;

public interface EmotionDetailCallbacks
{
  public static abstract interface EmotionDetailCallback
  {
    public abstract void onError();
    
    public abstract void onLoading();
    
    public abstract void onSuccess(EmotionDetailObject paramEmotionDetailObject);
  }
}
