// Stand-in for the taopai media SDK's tracker (outside codec SDK): receives error reports from media objects.
package com.taobao.taopai.tracking;

public interface Tracker {
}
