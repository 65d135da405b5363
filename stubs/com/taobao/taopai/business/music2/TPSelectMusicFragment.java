// Stand-in for the taopai SDK's music list page (outside SDK): lists the tracks of one category, or
// the liked tracks, from DataService. A tap on a track plays or stops its preview, "like" keeps it in
// the liked list, and "use" returns it to the hosting activity as "music_info" (with
// "selected_category_name" when the page was opened for a named category).
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

public class TPSelectMusicFragment extends Fragment {
    @Inject
    DownloadableContentCatalog catalog;
    @Inject
    DataService mDataService;

    private boolean like;
    private int category;
    private RecyclerView listView;
    private final MusicListAdapter adapter = new MusicListAdapter();
    private final CompositeDisposable disposable = new CompositeDisposable();

    /** true: the liked tracks; false: the tracks of the category. */
    public void setLike(boolean like) {
        this.like = like;
    }

    public void setCategory(int category) {
        this.category = category;
        refreshData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        TaopaiParams params = args != null ? (TaopaiParams) args.getSerializable("taopai_enter_param") : null;
        DaggerDownloadableContentComponent.builder().setContext(context).setParams(params).get().inject(this);
        if (args != null && args.get("categoryId") instanceof Integer) {
            category = args.getInt("categoryId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    /** Loads the list again (the liked list changes as tracks are liked on the other page). */
    public void refreshData() {
        if (listView == null || mDataService == null) {
            return;
        }
        Single<List<MusicInfo>> request = like ? mDataService.getLikedMusicList() : mDataService.getMusicList(category);
        disposable.add(request.subscribe(adapter::setData, throwable -> {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /** Marks no track as playing (the player finished or was stopped). */
    public void resetPlayState() {
        adapter.playing = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        disposable.clear();
        listView = null;
        super.onDestroyView();
    }

    private void select(MusicInfo info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MusicPlayManager.getInstance().resetVideo();
        Intent data = new Intent();
        data.putExtra("music_info", info);
        Bundle args = getArguments();
        if (args != null && args.getString("name") != null) {
            data.putExtra("selected_category_name", args.getString("name"));
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private class MusicListAdapter extends RecyclerView.Adapter<MusicHolder> {
        final List<MusicInfo> data = new ArrayList<>();
        int playing = -1;

        void setData(List<MusicInfo> tracks) {
            data.clear();
            data.addAll(tracks);
            playing = -1;
            notifyDataSetChanged();
        }

        @Override
        public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taopai_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MusicHolder holder, int position) {
            MusicInfo info = data.get(position);
            holder.name.setText(info.name);
            int seconds = info.duration / 1000;
            holder.desc.setText(String.format(Locale.US, "%s  %d:%02d",
                info.artist != null ? info.artist : "", seconds / 60, seconds % 60));
            holder.itemView.setBackgroundColor(position == playing
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.tp_music_item_playing) : 0);
            boolean liked = mDataService.isMusicLiked(info);
            holder.like.setText(liked ? R.string.tp_music_liked : R.string.tp_music_like);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (pos == playing) {
                    MusicPlayManager.getInstance().resetVideo();
                    playing = -1;
                } else {
                    MusicPlayManager.getInstance().play(v.getContext(), data.get(pos).url);
                    playing = pos;
                }
                notifyDataSetChanged();
            });
            holder.like.setOnClickListener(v -> {
                mDataService.setMusicLiked(info, !mDataService.isMusicLiked(info));
                if (like) {
                    refreshData();
                } else {
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
            holder.use.setOnClickListener(v -> select(info));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class MusicHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView desc;
        final TextView like;
        final TextView use;

        MusicHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tp_music_name);
            desc = itemView.findViewById(R.id.tp_music_desc);
            like = itemView.findViewById(R.id.tp_music_like);
            use = itemView.findViewById(R.id.tp_music_use);
        }
    }
}
