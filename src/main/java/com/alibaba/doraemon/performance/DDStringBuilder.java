/*
 * Passes every operation to one private StringBuilder, while the changing calls return this
 * wrapper instead of the inner builder, so chained calls keep the wrapper type. Implementing
 * CharSequence and Appendable lets an instance go wherever those interfaces are expected, and the
 * reading methods and toString read the current contents directly. Like StringBuilder, it has no
 * synchronization, so an instance should be used by one thread at a time.
 */
package com.alibaba.doraemon.performance;

/**
 * A string builder for log and text assembly; each instance wraps its own {@link StringBuilder}
 * and returns itself from the chaining methods.
 */
public final class DDStringBuilder implements CharSequence, Appendable {

    /**
     * Never replaced after construction; this builder holds all of the wrapper's state.
     */
    private final StringBuilder mBuilder;

    public DDStringBuilder() {
        mBuilder = new StringBuilder();
    }

    public DDStringBuilder(int capacity) {
        mBuilder = new StringBuilder(capacity);
    }

    /**
     * A null str makes the StringBuilder constructor throw, whereas append(String) with null adds
     * the text null.
     */
    public DDStringBuilder(String str) {
        mBuilder = new StringBuilder(str);
    }

    /**
     * Appends String.valueOf(obj), so a null object adds the four characters null.
     */
    public DDStringBuilder append(Object obj) {
        mBuilder.append(obj);
        return this;
    }

    public DDStringBuilder append(String str) {
        mBuilder.append(str);
        return this;
    }

    public DDStringBuilder append(StringBuffer sb) {
        mBuilder.append(sb);
        return this;
    }

    @Override
    public DDStringBuilder append(CharSequence s) {
        mBuilder.append(s);
        return this;
    }

    @Override
    public DDStringBuilder append(CharSequence s, int start, int end) {
        // Appends characters start through end-1 of s; a null s is read as the text null.
        mBuilder.append(s, start, end);
        return this;
    }

    public DDStringBuilder append(char[] str) {
        mBuilder.append(str);
        return this;
    }

    public DDStringBuilder append(char[] str, int offset, int len) {
        // Appends len characters from offset: offset 1 and len 2 on the array a, b, c, d add bc.
        mBuilder.append(str, offset, len);
        return this;
    }

    public DDStringBuilder append(boolean b) {
        mBuilder.append(b);
        return this;
    }

    @Override
    public DDStringBuilder append(char c) {
        mBuilder.append(c);
        return this;
    }

    public DDStringBuilder append(int i) {
        mBuilder.append(i);
        return this;
    }

    public DDStringBuilder append(long lng) {
        mBuilder.append(lng);
        return this;
    }

    public DDStringBuilder append(float f) {
        mBuilder.append(f);
        return this;
    }

    public DDStringBuilder append(double d) {
        mBuilder.append(d);
        return this;
    }

    public DDStringBuilder insert(int offset, String str) {
        // offset must lie in 0..length(); inserting at length() has the same effect as appending.
        mBuilder.insert(offset, str);
        return this;
    }

    public DDStringBuilder insert(int offset, Object obj) {
        mBuilder.insert(offset, obj);
        return this;
    }

    public DDStringBuilder insert(int offset, char c) {
        mBuilder.insert(offset, c);
        return this;
    }

    public DDStringBuilder delete(int start, int end) {
        // Removes start through end-1, and an end past length() is cut to length(): delete(2, 100)
        // on abcdef leaves ab.
        mBuilder.delete(start, end);
        return this;
    }

    public DDStringBuilder deleteCharAt(int index) {
        mBuilder.deleteCharAt(index);
        return this;
    }

    public DDStringBuilder replace(int start, int end, String str) {
        mBuilder.replace(start, end, str);
        return this;
    }

    public DDStringBuilder reverse() {
        // Reverses in place, yet each surrogate pair keeps its two chars in their original order.
        mBuilder.reverse();
        return this;
    }

    public void setLength(int newLength) {
        // Shrinking drops characters from the end; growing pads with zero characters.
        mBuilder.setLength(newLength);
    }

    public void setCharAt(int index, char ch) {
        mBuilder.setCharAt(index, ch);
    }

    public int indexOf(String str) {
        return mBuilder.indexOf(str);
    }

    public int indexOf(String str, int fromIndex) {
        return mBuilder.indexOf(str, fromIndex);
    }

    public int lastIndexOf(String str) {
        return mBuilder.lastIndexOf(str);
    }

    public int lastIndexOf(String str, int fromIndex) {
        return mBuilder.lastIndexOf(str, fromIndex);
    }

    public String substring(int start) {
        return mBuilder.substring(start);
    }

    public String substring(int start, int end) {
        return mBuilder.substring(start, end);
    }

    @Override
    public int length() {
        return mBuilder.length();
    }

    @Override
    public char charAt(int index) {
        return mBuilder.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Returns a String copy of the range, so later changes to this builder leave it unchanged.
        return mBuilder.subSequence(start, end);
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
