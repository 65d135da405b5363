// Stand-in for the Laiwang protocol (LWP) reply callback: gets the response of an asked request.
package com.laiwang.protocol.android;

public interface Reply<T> {

    void on(T response);
}
