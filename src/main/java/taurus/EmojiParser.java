package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the links (web addresses, mail addresses, phone numbers) in a message text off the main
 * thread, then reports each one and the finished text to the listener on the main thread.
 */
public class EmojiParser {

    private static final EmojiParser instance = new EmojiParser();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EmojiParser getInstance() {
        return instance;
    }

    public interface EmojiParserListener {
        /** One link found in unformatTxt (the copy the parser works on). */
        void onEmojiInfo(EmojiInfo emojiInfo, TextView textView, Spannable unformatTxt);

        /** The copy with every link reported; called once, after the last onEmojiInfo. */
        void onParsed(Spannable result);
    }

    public void parse(final Spannable source, final TextView textView, final Activity activity, final EmojiParserListener listener) {
        if (source == null || listener == null) {
            return;
        }
        final Spannable copy = new SpannableString(source);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<EmojiInfo> links = new ArrayList<EmojiInfo>();
                LinkifyHelper.collectMatches(links, copy, LinkPatterns.webUrlPattern, new String[]{"http://", "https://", "rtsp://"}, LinkifyHelper.notAfterAtFilter, null);
                LinkifyHelper.collectMatches(links, copy, LinkPatterns.emailPattern, new String[]{"mailto:"}, null, null);
                LinkifyHelper.addSystemLinks(links, copy);
                LinkifyHelper.sortAndRemoveOverlaps(links);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EmojiInfo info : links) {
                            listener.onEmojiInfo(info, textView, copy);
                        }
                        listener.onParsed(copy);
                    }
                });
            }
        });
    }
}
