/*
 * Supplies nine fallback header names for the "education" biz code. The first entry here is the
 * first candidate after "OK" in the dynamic header, and with one stored name only the first four
 * entries fill the six-name list.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;

import java.util.ArrayList;
import java.util.List;

@Customized(bizCode = "education")
public class EducationEmotionMenu extends BaseEmotionMenu {

    @Override
    protected List<String> getDefaultEmotionNames() {
        List<String> names = new ArrayList<>();
        names.add("选我");
        names.add("三连");
        names.add("赞");
        names.add("加一");
        names.add("送花花");
        names.add("鼓掌");
        names.add("比心");
        names.add("你强");
        names.add("举手");
        return names;
    }
}
