/*
 * Hosts a rich-text note editor in which images are spans inside the text and the content can be
 * saved as HTML. The addMedia overloads scale a bitmap to the width from getMaximumThumbnailWidth,
 * wrap it in a centred MediaSpan and place it either in a caller's SpannableStringBuilder or at
 * the caret. Touch handling tells a tap from a vertical drag through the lastTouchY and touchMoved
 * fields, which persist across events. Selection changes and back-key releases are forwarded to
 * optional listeners. getPostContent, getImageCount and the recycle methods all read the
 * MediaSpans found in the current text.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.doraemon.DoraemonSwitch;

import taurus.ActivityUtils;
import taurus.HtmlUtils;
import taurus.ImageUtils;
import taurus.MediaSpan;
import taurus.StringUtils3;

public class NoteEditText extends EditText implements View.OnTouchListener {

    private Context              context;

    /**
     * Records the caret start seen by the last addMedia call that inserted into the editor itself;
     * onTouch uses a local of the same name instead.
     */
    private int                  selectionStart;
    /**
     * Cached result of getMaximumThumbnailWidth; zero means not yet computed.
     */
    private int                  maxThumbnailWidth;
    /**
     * Suffix that keeps content ids unique within one millisecond; each addMedia call advances it
     * twice.
     */
    private int                  mediaIdCounter;
    private OnEditTextImeBackListener imeBackListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * Y of the previous touch sample in this gesture, used to measure vertical movement between
     * samples.
     */
    private float                lastTouchY = 0.0f;
    /**
     * Set once a gesture moves more than the slop, and cleared on the ACTION_UP that ends that
     * gesture.
     */
    private boolean              touchMoved;

    public NoteEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        setOnTouchListener(this);
    }

    public NoteEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        setOnTouchListener(this);
    }

    public NoteEditText(Context context){
        super(context);
        this.context = context;
        setOnTouchListener(this);
    }

    /**
     * Fires for every selection change but passes no offsets, so a listener must read
     * getSelectionStart and getSelectionEnd itself.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2();
        }
    }

    /**
     * Reports the release of the back key together with the current text before the IME consumes
     * it, then still lets the default handling run.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                imeBackListener.onImeBack(this, getText().toString());
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 设置EditText类型的返回事件监听
     *
     * @param listener
     */
    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        this.imeBackListener = listener;
    }

    public interface OnEditTextImeBackListener {
        public void onImeBack(NoteEditText ctrlEditText, String text);
    }

    /**
     * Always returns false, so EditText keeps its own touch handling and this method only adjusts
     * state alongside it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int touchSlop = 0;
        float touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN
            lastTouchY = touchY;
        }
        // Action codes above ACTION_UP, such as ACTION_MOVE, are compared with the previous
        // sample; a jump of more than 2 dp up or down marks the gesture as moved.
        if (event.getAction() > MotionEvent.ACTION_UP) {
            touchSlop = ActivityUtils.dipToPx(context, 2.0f);
            if ((lastTouchY - touchY > touchSlop) || (touchY - lastTouchY > touchSlop)) {
                touchMoved = true;
            }
        }
        // Updated on every event, so movement is measured between consecutive samples rather than
        // from the down position.
        lastTouchY = touchY;
        // Only a tap, meaning ACTION_UP without movement, reaches this branch; the touch point is
        // moved into content coordinates by adding the scroll offsets.
        if (event.getAction() == MotionEvent.ACTION_UP && !touchMoved) {
            TextView widget = (TextView) v;
            Layout layout = widget.getLayout();
            int x = (int) event.getX();
            int y = (int) event.getY();

            x += v.getScrollX();
            y += v.getScrollY();

            if (layout != null) {
                int line = layout.getLineForVertical(y);
                layout.getOffsetForHorizontal(line, x);

                Editable buffer = getText();
                if (buffer == null) {
                    return false;
                }
                // Reinstalls the arrow-key movement method and reapplies the current selection,
                // provided it is ordered and non-negative.
                this.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                int selectionStart = this.getSelectionStart();
                int selectionEnd = this.getSelectionEnd();
                if (selectionStart >= 0) {
                    if (selectionEnd >= selectionStart) {
                        this.setSelection(selectionStart, selectionEnd);
                    }
                }
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchMoved = false;
        }
        return false;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged2();
    }

    /**
     * 获取图片数量
     * @return  图片span的个数
     */
    public int getImageCount () {
        Editable editable = this.getEditableText();
        int imageCount = 0;
        MediaSpan[] images = editable.getSpans(0, editable.length(), MediaSpan.class);
        if (images != null) {
            imageCount = images.length;
        }
        return imageCount;
    }

    /**
     * 回收图片内存
     */
    public void recycleImageSpan(MediaSpan image) {
        if (image == null) {
            return;
        }
        Drawable drawable = image.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            if (!DoraemonSwitch.isBitmapRecycleForbidden() && b != null ) {
                b.recycle();
            }
        }
    }

    /**
     * 回收图片内存
     */
    public void recycleBitmaps() {
        Editable editable = this.getEditableText();
        MediaSpan[] images = editable.getSpans(0, editable.length(), MediaSpan.class);
        if (images == null) {
            return;
        }
        for (MediaSpan image : images) { // drawable->Bitmap
            if (image == null) {
                continue;
            }
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                if (!DoraemonSwitch.isBitmapRecycleForbidden() && b != null) {
                    b.recycle();
                }
            }
        }
    }

    /***
     *  获取当前内容，包含html标签内容
     * @return : 保存内容
     */
    public String getPostContent() {
        if (this.getText() == null) {
            return null;
        }

        Editable spanEditable;
        // Works on a copy so that stripping spans leaves the visible text alone; if copying
        // throws, the live Editable is used and loses those spans too.
        try {
            spanEditable = new SpannableStringBuilder(this.getText());
        } catch (IndexOutOfBoundsException ioobe) {
            spanEditable = this.getText();
        }

        if (spanEditable == null) {
            return null;
        }
        int length = spanEditable.length();

        CharacterStyle[] styles = spanEditable.getSpans(0, length, CharacterStyle.class);
        for (CharacterStyle style : styles) {
            // Matches SuggestionSpan by class name, so spell-check suggestion spans are stripped
            // before conversion.
            if (style.getClass().getName().equals("android.text.style.SuggestionSpan")) {
                spanEditable.removeSpan(style);
            }
        }

        String content = HtmlUtils.toHtml(spanEditable);
        // Each replace is a single left-to-right pass. "<strong>a</strong><strong>b</strong>"
        // becomes "<strong>ab</strong>", but three "<br>" in a row become two, not one.
        content = content.replace("<p><p>", "<p>");
        content = content.replace("</p></p>", "</p>");
        content = content.replace("<br><br>", "<br>");
        content = content.replace("</strong><strong>", "");
        content = content.replace("</em><em>", "");
        content = content.replace("</u><u>", "");
        content = content.replace("</strike><strike>", "");
        content = content.replace("</blockquote><blockquote>", "");
        return content;
    }

    /**
     * 添加多媒体文件
     */
    public boolean addMedia(Uri uri, SpannableStringBuilder spannable, Context context) {
        // Decodes a thumbnail from the URI's encoded path at the maximum thumbnail width and hands
        // it to the bitmap overload.
        int width = getMaximumThumbnailWidth();
        return addMedia(ImageUtils.createThumbnail(context, uri.getEncodedPath(), width), uri, spannable, context);
    }

    /**
     * 添加多媒体文件
     */
    public boolean addMedia(Bitmap bitmap, Uri uri, SpannableStringBuilder spannable, Context context) {

        // Returns false without changing anything when the context, URI or bitmap is null, and
        // true once the image has been placed.
        if (context == null || uri == null || bitmap == null) {
            return false;
        }
        int width = getMaximumThumbnailWidth();
        int resource_width = bitmap.getWidth();
        int resource_height = bitmap.getHeight();

        String mid = "cid:_aliyun" + System.currentTimeMillis() + "_" + mediaIdCounter++;
        Drawable thum = new BitmapDrawable(bitmap);
        // Keeps the aspect ratio at the maximum width. A 490×300 bitmap with a width of 980 gets
        // bounds 980×600.
        thum.setBounds(0, 0, width, (int) (width / (float) resource_width * resource_height));
        MediaSpan image = new MediaSpan(thum, uri, mid);
        image.setContentId(StringUtils3.join(new String[]{"cid:_aliyun", System.currentTimeMillis() + "", "_", mediaIdCounter++ + ""}));

        // With a builder, the image goes on a trailing space followed by a newline, and the editor
        // itself is not touched.
        if (spannable != null) {//富文本
            spannable.append(" ");
            spannable.setSpan(image, spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append("\n");
        } else {
            // Orders the selection so that selEnd is the larger offset, then inserts at selEnd,
            // which is where a caret or the end of a selected range sits.
            selectionStart = this.getSelectionStart();
            int selStart = selectionStart;
            int selEnd = this.getSelectionEnd();
            if (selStart > selEnd) {
                selStart = selEnd;
                selEnd = this.getSelectionStart();
            }
            // A selected range is kept; the image goes after it, as with a caret at its end.
            selStart = selEnd;
            Editable editable = this.getText();
            if (editable == null) {
                return false;
            }
            // 计算当前光标位置前面是否为回车结尾，若不是则插入回车
            int lineStart = 0;
            if (this.getLayout() != null) {
                int line = this.getLayout().getLineForOffset(selStart);
                lineStart = selStart - this.getLayout().getLineStart(line);
            }

            // 检测该选择区域是否存在多媒体span
            MediaSpan[] spans = editable.getSpans(selStart, selEnd, MediaSpan.class);
            if (spans.length != 0) {
                // 存在当前span则插入图片之前先回车换行
                editable.insert(selEnd, "\n\n");
                selEnd++;
                selStart++;
                selEnd++;
                selStart++;
            } else if (lineStart != 0) {
                editable.insert(selEnd, "\n");
                selEnd++;
                selStart++;
            }

            editable.insert(selStart, " ");
            // Because selStart equals selEnd here, both spans cover exactly the inserted space
            // character.
            editable.setSpan(image, selStart, selEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    selStart, selEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 居中
            editable.insert(selEnd + 1, "\n\n");
        }

        return true;
    }

    /**
     * 获取插入图片的最大宽度
     * @return 最大宽度
     */
    public int getMaximumThumbnailWidth() {
        if (maxThumbnailWidth != 0) {
            return maxThumbnailWidth;
        }
        DisplayMetrics displayMetrics = getDisplayPixelSize(context);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        maxThumbnailWidth = width <= height ? width : height;
        int padding = ActivityUtils.dipToPx(context, 50.0f) * 2;
        maxThumbnailWidth -= padding;
        return maxThumbnailWidth;
    }

    /**
     * 获取屏幕的相关参数对象
     * @param activity 当前activity或者appcontext
     * @return 屏幕像素对象
     */
    public static DisplayMetrics getDisplayPixelSize(Context activity) {
        final WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }
}
