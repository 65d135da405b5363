// Stand-in for the crash reporter SDK's crash report record (the SDK names the class "c"; no
// registry serves it): listeners receive one before and after a report is sent. No code here
// reads its contents.
package com.alibaba.motu.crashreporter;

public class c {
}
