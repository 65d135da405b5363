/*
 * Shows encrypted chat messages as a picture grid, filled asynchronously from the
 * EncryptPhotoObjectsFetcher in the photoList_fetcher argument. loadPhotos starts the fetch and
 * sets isLoading. On success or failure the callback clears isLoading and calls refreshView, and
 * on a non-empty success it first refills the messages list through setMessages. createAdapter
 * hands that same messages list to the adapter, and getSwipeObjects maps the visible grid cells to
 * SwipeObjects keyed by message id.
 */
package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.laiwang.photokit.swipe.SwipeObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import taurus.EncryptPictureListAdapter;
import taurus.R;
import taurus.SwipeObjectFactory;

public class EncryptGridFragment extends BaseGridFragment {
    /**
     * Kept after loadPhotos because createAdapter passes it to the adapter as well.
     */
    protected EncryptPhotoObjectsFetcher encryptFetcher;
    /**
     * Refilled in place by setMessages and never reassigned, so the instance passed to the adapter
     * stays the one that is filled.
     */
    protected List<Message> messages = new ArrayList<Message>();


    public static EncryptGridFragment newInstance(Bundle params) {
        // Returns null for a null bundle rather than a fragment without arguments.
        if(params == null){
            return null;
        }
        EncryptGridFragment fragment = new EncryptGridFragment();
        fragment.setArguments(params);
        return fragment;
    }


    @Override
    protected void loadPhotos(Bundle params) {
        // There is no direct-list path here: without a fetcher nothing loads and isLoading keeps
        // its value.
        encryptFetcher = (EncryptPhotoObjectsFetcher) params.getSerializable("photoList_fetcher");
        final Message currentMessage = (Message) params.getSerializable("current_photo");
        final boolean scrollToBottom = params.getBoolean("scroll_to_bottom", false);

        if(encryptFetcher != null){
            isLoading = true;
            Callback callback = new Callback() {

                @Override
                public void onProgress(Object data, int progress) {
                    handleProgress((List<Message>)data,progress);
                }

                @Override
                public void onSuccess(Object data) {
                    handleResult((List<Message>)data);

                }

                @Override
                public void onException(String code, String reason) {
                    isLoading = false;
                    refreshView();
                }

                public void handleProgress(List<Message> data, int progress) {
                }

                public void handleResult(List<Message> data) {
                    // A null or empty result keeps the previous messages but still clears loading
                    // and refreshes the view.
                    isLoading = false;
                    if(data != null && !data.isEmpty()){
                        setMessages(data, currentMessage, scrollToBottom);
                    }
                    refreshView();
                }
            };
            // The photo-and-video subtype is asked for both media kinds; any other fetcher is
            // asked for photos only.
            if (encryptFetcher instanceof EncryptPhotoAndVideoObjectsFetcher) {
                ((EncryptPhotoAndVideoObjectsFetcher)encryptFetcher).fetchPhotoAndVideoObjects(callback);
            } else {
                encryptFetcher.fetchPhotoObjects(callback);
            }

        }
    }

    @Override
    protected BasePictureListAdapter createAdapter() {
        return new EncryptPictureListAdapter(getActivity(), messages, encryptFetcher);
    }

    @Override
    protected void refreshAdapter(BasePictureListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * If currentMessage appears more than once, the last copy is selected; with no match and no
     * scrollToBottom, selectedIndex keeps its previous value. For data [m1, null, m2] with m2
     * current, itemCount is 3 and selectedIndex is 1.
     */
    protected void setMessages(List<Message> data, Message currentMessage, boolean scrollToBottom) {
        boolean selected = false;
        messages.clear();
        // itemCount counts null entries too, and selectedIndex is an index into messages, not into
        // data.
        itemCount = data.size();
        for(int i = 0; i<itemCount; i++) {
            Message message = data.get(i);
            if(message != null) {
                messages.add(message);
                if(currentMessage != null && currentMessage.equals(message)) {
                    selectedIndex = messages.size() - 1;
                    selected = true;
                }
            }
        }
        if(!selected && scrollToBottom) {
            selectedIndex = messages.size() - 1;
        }
    }


    /**
     * Walks the visible adapter positions and finds each child view by subtracting the first
     * visible position: with positions 10 to 13 visible, children 0 to 3 are read. Non-message
     * items and missing children are skipped, and an exception on one position is swallowed so the
     * rest are still collected.
     */
    @Override
    public ArrayList<SwipeObject> getSwipeObjects() {
        ArrayList<SwipeObject> result = new ArrayList<SwipeObject>();
        ListAdapter listAdapter = gridView.getAdapter();
        int firstPos = gridView.getFirstVisiblePosition();
        int lastPos = gridView.getLastVisiblePosition();
        Object item = null;
        for (int ii = firstPos; ii <= lastPos; ii++) {
            try {
                item = listAdapter.getItem(ii);
                if(item instanceof Message){
                    Message message = (Message)item;
                    View convertView = gridView.getChildAt(ii - firstPos);
                    if(convertView != null) {
                        View imageView = convertView.findViewById(R.id.iv_pic);
                        SwipeObject object = SwipeObjectFactory.create(message.messageId(), imageView);
                        result.add(object);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    protected int getCount() {
        return messages.size();
    }


}
