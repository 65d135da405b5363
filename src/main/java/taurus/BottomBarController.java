package taurus;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdviewui.widget.SliderView;

/**
 * The bottom bar of the OFD viewer: the contents, bookmark and settings buttons go to the listener,
 * and the pages button opens a page slider that moves the viewer to the page picked.
 */
public class BottomBarController implements View.OnClickListener, SliderView.ProgressListener {

    /** What the bar's menu buttons ask the viewer screen to show. */
    public interface OnMenuActionListener {
        void showSettings();

        void showNavigation();

        void showBookmarks();
    }

    private final OFDView ofdView;
    private final OnMenuActionListener listener;
    private final SliderView slider;

    public BottomBarController(LinearLayout bottomLayout, OFDView ofdView, OnMenuActionListener listener) {
        this.ofdView = ofdView;
        this.listener = listener;
        slider = (SliderView) bottomLayout.findViewById(R.id.ofd_slider);
        slider.setOnProgressListener(this);
        bottomLayout.findViewById(R.id.ofd_ui_outline).setOnClickListener(this);
        bottomLayout.findViewById(R.id.ofd_menu_pages).setOnClickListener(this);
        bottomLayout.findViewById(R.id.ofd_ui_bookmark).setOnClickListener(this);
        bottomLayout.findViewById(R.id.ofd_ui_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ofd_ui_outline) {
            listener.showNavigation();
        } else if (id == R.id.ofd_menu_pages) {
            if (isPanelShown()) {
                hideMenu();
            } else {
                refreshPage();
                slider.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ofd_ui_bookmark) {
            listener.showBookmarks();
        } else if (id == R.id.ofd_ui_settings) {
            listener.showSettings();
        }
    }

    /** Once the document is open, the slider spans its pages. */
    public void onDocumentLoaded() {
        slider.setPageCount(ofdView.getPageCount());
        refreshPage();
    }

    /** Puts the slider on the page shown. */
    public void refreshPage() {
        slider.setHistoryPage(ofdView.getCurrentPage());
    }

    public boolean isPanelShown() {
        return slider.getVisibility() == View.VISIBLE;
    }

    public void hideMenu() {
        slider.setVisibility(View.GONE);
    }

    /** Shows the document's bookmark tags on the pages. */
    public void showBookmarks() {
        ofdView.bookmarkVisible(true);
        ofdView.updateBookMark();
    }

    @Override
    public void onProgressSelected(int progress) {
        ofdView.jumpTo(progress, false);
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
