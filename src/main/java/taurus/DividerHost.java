/*
 * Contract for a view exposing its two divider views and an item visibility, with header and
 * content alignment reported through a progress callback.
 */
package taurus;

import android.view.View;

public interface DividerHost {
 public interface ProgressCallback{
     public void onProgress(float progress);
 }
    public void getHeaderAlign(ProgressCallback cb);
    public void getContentAlign(ProgressCallback cb);
    public int getItemVisibility();
    public View getBeginDivider();
    public View getEndDivider();
}
