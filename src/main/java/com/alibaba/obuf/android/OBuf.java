package com.alibaba.obuf.android;

import com.alibaba.obuf.android.scheme.Scheme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Binary object buffer: turns a model into bytes for a file cache and back. The layout is the
 * object's own serialized form, so only Serializable models can be written.
 */
public final class OBuf {

    private OBuf() {
    }

    /**
     * Returns null for a null object. A model that is not Serializable throws.
     */
    public static byte[] toByteArray(Object object, Scheme.Builder scheme) throws IOException {
        if (object == null) {
            return null;
        }
        if (!(object instanceof Serializable)) {
            throw new IOException("OBuf cannot write " + object.getClass().getName());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Reads bytes written by toByteArray. With strict set, bytes holding another type throw;
     * otherwise they give null, as empty input does.
     */
    public static <T> T toObject(byte[] data, Class<T> type, boolean strict, Scheme.Builder scheme)
            throws IOException, ClassNotFoundException {
        if (data == null || data.length == 0) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            Object value = in.readObject();
            if (type.isInstance(value)) {
                return type.cast(value);
            }
            if (strict) {
                throw new ClassCastException("OBuf data is not a " + type.getName());
            }
            return null;
        } finally {
            in.close();
        }
    }
}
