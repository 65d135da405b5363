package taurus;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Makes a nine-patch drawable out of a plain bitmap at run time: the given column and row ranges
 * stretch, everything else keeps its size, and the padding rect insets the content.
 */
public final class NinePatchHelper {

    /** Marks a region with no single colour in the nine-patch chunk. */
    private static final int NO_COLOR = 0x00000001;

    private NinePatchHelper() {
    }

    /** A stretchable range of pixels, from start (inclusive) to end (exclusive). */
    public static class StretchRange {
        public final int start;
        public final int end;

        public StretchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static Bitmap getBitmap(BitmapDrawable drawable) {
        return drawable == null ? null : drawable.getBitmap();
    }

    public static Drawable createNinePatch(Bitmap bitmap, List<StretchRange> xRanges, List<StretchRange> yRanges,
                                           Rect padding) {
        byte[] chunk = buildChunk(xRanges, yRanges, padding);
        return new NinePatchDrawable(bitmap, chunk, padding, null);
    }

    /** The chunk in the layout the platform reads from a compiled nine-patch image. */
    private static byte[] buildChunk(List<StretchRange> xRanges, List<StretchRange> yRanges, Rect padding) {
        int xDivs = xRanges.size() * 2;
        int yDivs = yRanges.size() * 2;
        int colors = (xDivs + 1) * (yDivs + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs + yDivs + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs);
        buffer.put((byte) yDivs);
        buffer.put((byte) colors);
        // Offsets of the x and y divs, filled in by the platform.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        // Offset of the colours, filled in by the platform.
        buffer.putInt(0);
        for (StretchRange range : xRanges) {
            buffer.putInt(range.start);
            buffer.putInt(range.end);
        }
        for (StretchRange range : yRanges) {
            buffer.putInt(range.start);
            buffer.putInt(range.end);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
