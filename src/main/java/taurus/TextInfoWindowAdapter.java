/*
 * Supplies AMap marker info content as a centred black TextView with fixed text on a background
 * drawable. getInfoWindow returns null, so the SDK's default window frame is used.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class TextInfoWindowAdapter implements AMap.InfoWindowAdapter {
  private Context context;
  private String text;

  public TextInfoWindowAdapter(Context context, String text) {
    this.context = context;
    this.text = text;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // Builds a fresh view on each call. The marker argument is ignored, so every marker shows the
    // same text.
    TextView textView = new TextView(context);
    textView.setBackgroundResource(R.drawable.taurus_inforwindow_bg);
    textView.setGravity(Gravity.CENTER);
    textView.setText(text);
    textView.setTextColor(Color.BLACK);
    return textView;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }
}
