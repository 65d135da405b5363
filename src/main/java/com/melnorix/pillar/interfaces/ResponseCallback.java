package com.melnorix.pillar.interfaces;

/**
 * A {@link Callback} that receives the whole com.melnorix.pillar.Response in onResponse, cipher
 * header included, instead of only the result bytes.
 */
public interface ResponseCallback<T> extends Callback<T> {
}
