// Stand-in for the document engine's entry screen (cn.norvavio.moffice.documentmanager), which no registry serves.
package cn.norvavio.moffice.documentmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen a document opens in. The stand-in has no renderer: it shows the path of the file
 * handed to it under "FILEPATH".
 */
public class PreStartActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("FILEPATH"));
        setContentView(view);
    }
}
