// Stand-in for the Taobao TLog logging SDK: the levels a log line can have, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E
}
