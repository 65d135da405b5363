// Stand-in for the taopai SDK's generated music component (outside SDK): built with the page's
// context and entry parameters, it makes one DataService and one DownloadableContentCatalog and fills
// the music pages' injected fields through their members injectors.
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.TPSelectMusicActivity_MembersInjector;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectMusicFragment_MembersInjector;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

public final class DaggerDownloadableContentComponent {
    private final Context context;
    private DataService dataService;
    private DownloadableContentCatalog catalog;

    private DaggerDownloadableContentComponent(Builder builder) {
        this.context = builder.context;
    }

    public static Builder builder() {
        return new Builder();
    }

    private DataService dataService() {
        if (dataService == null) {
            dataService = new DataService(context);
        }
        return dataService;
    }

    private DownloadableContentCatalog catalog() {
        if (catalog == null) {
            catalog = new DownloadableContentCatalog();
        }
        return catalog;
    }

    public void inject(TPSelectMusicActivity activity) {
        TPSelectMusicActivity_MembersInjector.create(this::dataService).injectMembers(activity);
    }

    public void inject(TPSelectMusicFragment fragment) {
        TPSelectMusicFragment_MembersInjector.create(this::catalog, this::dataService).injectMembers(fragment);
    }

    public void inject(TPSelectOtherMusicActivity activity) {
        TPSelectOtherMusicActivity_MembersInjector.create(this::dataService, this::catalog).injectMembers(activity);
    }

    public static final class Builder {
        private Context context;
        /** Bound for the pages' modules; the music pages here read theirs from their intent. */
        private TaopaiParams params;

        private Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(TaopaiParams params) {
            this.params = params;
            return this;
        }

        public DaggerDownloadableContentComponent get() {
            if (context == null) {
                throw new IllegalStateException("context not set");
            }
            return new DaggerDownloadableContentComponent(this);
        }
    }
}
