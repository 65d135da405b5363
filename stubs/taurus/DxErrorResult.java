// Stand-in for the DinamicX template renderer's error result: the errors of one render, each by
// its code.
package taurus;

import java.util.ArrayList;
import java.util.List;

public class DxErrorResult {
    public List<ErrorItem> items = new ArrayList<>();

    public static class ErrorItem {
        public int code;
        public String reason;
    }
}
