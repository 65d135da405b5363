// Stand-in for the taopai SDK's music data service (outside SDK; the real one asks the SDK's
// server): lists the music of the device's own library. Categories are the library's genres after
// an "all" category (tag 0); the liked tracks are kept in the app's preferences.
package com.taobao.taopai.business.request;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DataService {
    /** Categories a page of getMusic2CategoryList. */
    private static final int CATEGORY_PAGE_SIZE = 50;
    private static final String PREFS = "taopai_music";
    private static final String KEY_LIKED = "liked_ids";

    private final Context context;

    public DataService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Page pageNo (from 1) of the categories; the first page starts with the "all" category. */
    public Single<MusicCategoryModel> getMusic2CategoryList(int pageNo) {
        return Single.fromCallable(() -> {
            List<MusicCategoryModel.CategoryInfo> all = new ArrayList<>();
            all.add(new MusicCategoryModel.CategoryInfo(0, context.getString(R.string.tp_music_all_category)));
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME)) {
                while (c != null && c.moveToNext()) {
                    all.add(new MusicCategoryModel.CategoryInfo(c.getInt(0), c.getString(1)));
                }
            }
            MusicCategoryModel model = new MusicCategoryModel();
            int from = Math.max(0, (pageNo - 1) * CATEGORY_PAGE_SIZE);
            if (from < all.size()) {
                model.result.addAll(all.subList(from, Math.min(all.size(), from + CATEGORY_PAGE_SIZE)));
            }
            return model;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The tracks of a category (tag 0: every track). */
    public Single<List<MusicInfo>> getMusicList(int categoryId) {
        return Single.fromCallable(() -> queryTracks(categoryId))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<MusicInfo>> getLikedMusicList() {
        return Single.fromCallable(() -> {
            Set<String> liked = likedIds();
            List<MusicInfo> result = new ArrayList<>();
            for (MusicInfo info : queryTracks(0)) {
                if (liked.contains(String.valueOf(info.id))) {
                    result.add(info);
                }
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isMusicLiked(MusicInfo info) {
        return likedIds().contains(String.valueOf(info.id));
    }

    public void setMusicLiked(MusicInfo info, boolean liked) {
        Set<String> ids = new HashSet<>(likedIds());
        if (liked) {
            ids.add(String.valueOf(info.id));
        } else {
            ids.remove(String.valueOf(info.id));
        }
        prefs().edit().putStringSet(KEY_LIKED, ids).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> likedIds() {
        return prefs().getStringSet(KEY_LIKED, new HashSet<>());
    }

    private List<MusicInfo> queryTracks(int categoryId) {
        Uri uri;
        String idColumn;
        if (categoryId == 0) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            idColumn = MediaStore.Audio.Media._ID;
        } else {
            uri = MediaStore.Audio.Genres.Members.getContentUri("external", categoryId);
            idColumn = MediaStore.Audio.Genres.Members.AUDIO_ID;
        }
        List<MusicInfo> tracks = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{idColumn, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.id = c.getLong(0);
                info.name = c.getString(1);
                info.artist = c.getString(2);
                info.duration = c.getInt(3);
                info.url = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, info.id).toString();
                tracks.add(info);
            }
        }
        return tracks;
    }
}
