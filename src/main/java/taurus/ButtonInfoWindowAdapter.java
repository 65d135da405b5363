/*
 * Supplies a custom AMap marker info window that shows fixed text next to a button wired to a
 * caller-supplied click listener. The same text and listener are used for every marker.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class ButtonInfoWindowAdapter implements AMap.InfoWindowAdapter {
  private Context context;
  private String text;
  private View.OnClickListener clickListener;

  public ButtonInfoWindowAdapter(Context context, String text, View.OnClickListener clickListener) {
    this.context = context;
    this.text = text;
    this.clickListener = clickListener;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    // Inflates a new view on each call with no parent, and this whole view is the window that is
    // shown.
    View infoWindow = LayoutInflater.from(context).inflate(R.layout.taurus_map_info_window_view, null);
    TextView textView = infoWindow.findViewById(R.id.taurus_map_info_window_textview);
    textView.setText(text);

    Button button = infoWindow.findViewById(R.id.taurus_map_info_window_button);
    button.setOnClickListener(clickListener);
    return infoWindow;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // Returns null because getInfoWindow above already supplies the complete window.
    return null;
  }
}
