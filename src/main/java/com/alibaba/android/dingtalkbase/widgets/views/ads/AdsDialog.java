/*
 * Builds a dialog whose content is kept in fields and pushed into the views by bindViews: title,
 * message, both button texts, the close button and the picture. Setters may run before or after
 * the dialog is created. Each one stores its value and calls bindViews, which does nothing until
 * onCreate has found the views, and onCreate binds once at its end. The picture comes either from
 * a resource id or from a url loaded on a background thread and posted back to the main thread,
 * and setting one clears the other.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import taurus.MediaUrlResolver2;
import taurus.R;

/**
 * A promotion/guide dialog: a picture (a resource or a url) over a title, a message and one
 * button, with a close button in the corner. The button closes the dialog after its listener
 * has run; setDismissible(false) keeps it from closing on back or outside taps.
 */
public class AdsDialog extends Dialog {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mButtonText;
    /**
     * 0 means no resource. Any other value wins over mImageUrl in bindViews.
     */
    private int mImageRes;
    private String mImageUrl;
    /**
     * The close button shows unless setCloseButtonVisible(false) is called.
     */
    private boolean mCloseVisible = true;
    private View.OnClickListener mButtonListener;
    private CharSequence mNegativeText;
    private View.OnClickListener mNegativeListener;

    /**
     * The views stay null until onCreate, and bindViews treats a null mTitleView as views not yet
     * found.
     */
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mButtonView;
    private View mCloseView;
    private TextView mNegativeView;

    public AdsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_ads_dialog);
        mImageView = (ImageView) findViewById(R.id.img);
        mTitleView = (TextView) findViewById(R.id.base_ads_dialog_title);
        mMessageView = (TextView) findViewById(R.id.base_ads_dialog_message);
        mButtonView = (TextView) findViewById(R.id.base_ads_dialog_button);
        mCloseView = findViewById(R.id.base_ads_dialog_close);
        mNegativeView = (TextView) findViewById(R.id.base_ads_dialog_negative);
        // Each button runs the caller's listener first and then closes the dialog, so a listener
        // cannot keep it open.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                dismiss();
            }
        });
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonListener != null) {
                    mButtonListener.onClick(v);
                }
                dismiss();
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindViews();
    }

    private void bindViews() {
        if (mTitleView == null) {
            return;
        }
        bindText(mTitleView, mTitle);
        bindText(mMessageView, mMessage);
        // An empty button text keeps the layout's own text, while an empty title or message hides
        // its view.
        if (!TextUtils.isEmpty(mButtonText)) {
            mButtonView.setText(mButtonText);
        }
        mCloseView.setVisibility(mCloseVisible ? View.VISIBLE : View.GONE);
        // The second button shows only once it has a text.
        bindText(mNegativeView, mNegativeText);
        // With neither a resource nor a url, the image view keeps what the layout gives it. Each
        // bind with a url set starts another load.
        if (mImageRes != 0) {
            mImageView.setImageResource(mImageRes);
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            loadImage(mImageUrl);
        }
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space.
     */
    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void loadImage(final String url) {
        // The handler is bound to the main looper so that the bitmap is set on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    // Any failure leaves bitmap null, so nothing is shown: a bad url, a network
                    // error or data that does not decode. The finally block disconnects whenever a
                    // connection was opened.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    bitmap = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result is dropped when its url is no longer current, for example after
                        // another setImageUrl or after setImageResource cleared the url while the
                        // load ran.
                        if (loaded != null && mImageView != null && url.equals(mImageUrl)) {
                            mImageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }, "AdsDialogImage").start();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        bindViews();
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        bindViews();
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setButtonText(CharSequence text) {
        mButtonText = text;
        bindViews();
    }

    /**
     * The listener is only stored. The click handler reads it at click time, so it can be set
     * before or after creation.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButtonListener = listener;
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }

    /** A second button beside the main one; like it, it closes the dialog after its listener. */
    public void setNegativeText(CharSequence text) {
        mNegativeText = text;
        bindViews();
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    /** The picture as a media id, shown from the url that the id resolves to. */
    public void setMediaId(String mediaId) {
        setImageUrl(MediaUrlResolver2.mediaIdToUrl(mediaId));
    }

    public void setCloseButtonVisible(boolean visible) {
        mCloseVisible = visible;
        bindViews();
    }

    /** With false, back and outside taps leave the dialog open; only its buttons close it. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void setImageResource(int resId) {
        // Clearing the url also makes a load in flight drop its result.
        mImageRes = resId;
        mImageUrl = null;
        bindViews();
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
        mImageRes = 0;
        bindViews();
    }
}
