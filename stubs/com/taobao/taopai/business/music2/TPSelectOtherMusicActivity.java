// Stand-in for the taopai SDK's category music page (outside SDK): opened by TPControllerManager with
// the category's "name" and "categoryId", it lists that category's tracks in a TPSelectMusicFragment,
// which returns the chosen track as this page's result.
package com.taobao.taopai.business.music2;

import android.os.Bundle;
import android.widget.TextView;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import javax.inject.Inject;

public class TPSelectOtherMusicActivity extends ShareBaseActivity {
    @Inject
    DataService mDataService;
    @Inject
    DownloadableContentCatalog catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        DaggerDownloadableContentComponent.builder().setContext(this).setParams(params).get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_select_other_music_activity);
        ((TextView) findViewById(R.id.music_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            TPSelectMusicFragment fragment = new TPSelectMusicFragment();
            fragment.setArguments(getIntent().getExtras());
            fragment.setLike(false);
            getSupportFragmentManager().beginTransaction().add(R.id.music_list_container, fragment).commit();
        }
    }

    @Override
    protected void onPause() {
        // The preview stops when the page leaves the front; the picker page resumes with its own.
        MusicPlayManager.getInstance().resetVideo();
        super.onPause();
    }
}
