// Stand-in for a device framework interface of the vendor clipboard (android.sec.clipboard), which
// only that vendor's devices carry: the callback that receives pasted clipboard data. The app's code calls no member of it.
package android.sec.clipboard;

public interface IClipboardDataPasteEvent {
}
