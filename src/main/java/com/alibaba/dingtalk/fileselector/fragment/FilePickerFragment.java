package com.alibaba.dingtalk.fileselector.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import taurus.FileIconResolver;
import taurus.FileItem;
import taurus.FilePickerCallback;
import taurus.SelectedFileSet;

/**
 * Browses files under one or more root folders and lets the user tick files. The list starts at
 * the roots; a folder opens on tap, the back row (or handleBack) goes up a level. Files pass the
 * filter when their name holds the keyword and, unless the type is {@link #FILTER_ALL}, their
 * icon type equals the filter type. A tick is reported to the chosen-file callback, which has
 * the fragment record it (updateSelection); the sync callback lets sibling pickers mirror it.
 */
public class FilePickerFragment extends FilePickerBaseFragment {

    /** Filter type that keeps every file. */
    public static final int FILTER_ALL = 9;

    /** Row type codes of FilePickerAdapter: folders, files, and the back row. */
    private static final int TYPE_DIR = 0;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_BACK = 2;

    /** Root folder path to the title it is shown under. */
    private final Map<String, String> rootPaths = new LinkedHashMap<String, String>();
    private String title;
    private int filterType = FILTER_ALL;
    private String filterKeyword = "";
    private SelectedFileSet selectedFileSet;
    private FilePickerCallback chosenCallback;
    private FilePickerCallback syncCallback;
    private int maxCount;
    private String maxReachedMessage;

    private ListView listView;
    private FilePickerAdapter adapter;
    /** The folder shown; null while the roots are listed. */
    private File currentDir;

    // ---- set-up ----

    public void setRootPaths(Map<String, String> paths, String title) {
        rootPaths.clear();
        if (paths != null) {
            rootPaths.putAll(paths);
        }
        this.title = title;
    }

    /** As setRootPaths: the root folders with their titles, and this page's title. */
    public void setFilter(Map<String, String> paths, String title) {
        setRootPaths(paths, title);
    }

    public void setFilter(int filterType, String keyword) {
        this.filterType = filterType;
        this.filterKeyword = keyword == null ? "" : keyword;
        if (adapter != null) {
            showCurrent();
        }
    }

    public void setSelectListener(SelectedFileSet selectedFileSet) {
        this.selectedFileSet = selectedFileSet;
    }

    public void setSelectedFileSet(SelectedFileSet selectedFileSet) {
        setSelectListener(selectedFileSet);
    }

    /** The callback told of each file ticked or unticked. */
    public void setBroadcastListener(FilePickerCallback callback) {
        this.chosenCallback = callback;
    }

    public void setFilePickerCallback(FilePickerCallback callback) {
        setBroadcastListener(callback);
    }

    /** The callback that mirrors a tick into sibling pickers. */
    public void setSyncListener(FilePickerCallback callback) {
        this.syncCallback = callback;
    }

    /** At most maxCount files may be ticked (0: no limit); message is shown when that is reached. */
    public void setMaxCount(int maxCount, String message) {
        this.maxCount = maxCount;
        this.maxReachedMessage = message;
    }

    public String getTitle() {
        return title;
    }

    // ---- view ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new FilePickerAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemTapped(adapter.getItem(position));
            }
        });
        showCurrent();
        return listView;
    }

    /** Drops the list; the fragment shows nothing until its view is made again. */
    public void release() {
        if (adapter != null) {
            adapter.setList(new ArrayList<FileItem>());
        }
        listView = null;
        adapter = null;
    }

    private void onItemTapped(FileItem item) {
        if (item == null) {
            return;
        }
        if (item.typeCode == TYPE_BACK) {
            handleBack();
        } else if (item.typeCode == TYPE_DIR) {
            currentDir = new File(item.path);
            showCurrent();
        } else {
            boolean add = selectedFileSet == null || !selectedFileSet.containsFile(item);
            if (add && maxCount > 0 && selectedFileSet != null && selectedFileSet.getFileCount() >= maxCount) {
                if (!TextUtils.isEmpty(maxReachedMessage) && getActivity() != null) {
                    Toast.makeText(getActivity(), maxReachedMessage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (chosenCallback != null) {
                chosenCallback.onFileChosenWithUri(this, add, item.path, item.uri);
            } else {
                updateSelection(add, item.path, item.uri);
            }
            if (syncCallback != null) {
                syncCallback.onFileChosenWithUri(this, add, item.path, item.uri);
            }
        }
    }

    /** Records a tick made here: the file joins or leaves the selected set, and its box follows. */
    public void updateSelection(boolean added, String path, Uri uri) {
        FileItem item = toItem(new File(path));
        item.uri = uri;
        if (selectedFileSet != null) {
            if (added) {
                selectedFileSet.addFile(item);
            } else {
                selectedFileSet.removeFile(item);
            }
        }
        syncSelection(added, path, uri);
    }

    /** Shows a tick made in another picker on this one's box for the same path. */
    public void syncSelection(boolean added, String path, Uri uri) {
        if (adapter != null && listView != null && path != null) {
            adapter.setItemChecked(listView, added, path);
        }
    }

    /** Goes up one folder; false when the roots are already listed. */
    public boolean handleBack() {
        if (currentDir == null) {
            return false;
        }
        currentDir = rootPaths.containsKey(currentDir.getAbsolutePath()) ? null : currentDir.getParentFile();
        showCurrent();
        return true;
    }

    public boolean goBack() {
        return handleBack();
    }

    private void showCurrent() {
        if (adapter == null) {
            return;
        }
        List<FileItem> items = new ArrayList<FileItem>();
        if (currentDir == null) {
            for (String root : rootPaths.keySet()) {
                File dir = new File(root);
                if (dir.isDirectory()) {
                    items.add(toItem(dir));
                } else if (dir.isFile() && accepts(dir)) {
                    items.add(toItem(dir));
                }
            }
        } else {
            FileItem back = new FileItem();
            back.name = "..";
            back.path = currentDir.getAbsolutePath();
            back.typeCode = TYPE_BACK;
            items.add(back);
            File[] children = currentDir.listFiles();
            if (children != null) {
                Arrays.sort(children, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        if (a.isDirectory() != b.isDirectory()) {
                            return a.isDirectory() ? -1 : 1;
                        }
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                for (File child : children) {
                    if (child.isHidden()) {
                        continue;
                    }
                    if (child.isDirectory() || accepts(child)) {
                        items.add(toItem(child));
                    }
                }
            }
        }
        adapter.setList(items);
        adapter.notifyDataSetChanged();
    }

    private boolean accepts(File file) {
        String name = file.getName();
        if (!TextUtils.isEmpty(filterKeyword)
                && !name.toLowerCase(Locale.getDefault()).contains(filterKeyword.toLowerCase(Locale.getDefault()))) {
            return false;
        }
        return filterType == FILTER_ALL || FileIconResolver.getFileIconType(name, null) == filterType;
    }

    private static FileItem toItem(File file) {
        FileItem item = new FileItem();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        item.modifiedTime = file.lastModified();
        if (file.isDirectory()) {
            item.typeCode = TYPE_DIR;
        } else {
            item.typeCode = TYPE_FILE;
            item.sizeBytes = file.length();
            int dot = item.name.lastIndexOf('.');
            item.extension = dot > 0 ? item.name.substring(dot + 1) : "";
            item.uri = Uri.fromFile(file);
        }
        return item;
    }
}
