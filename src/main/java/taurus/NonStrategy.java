/*
 * Single shared strategy whose needUpdate returns false for every input, including null, so a
 * cached scene context is kept as it is.
 */
package taurus;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;

public class NonStrategy implements UpdateStrategy{
    private static final NonStrategy INSTANCE = new NonStrategy();

    public static NonStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "NonStrategy";
    }

    @Override
    public boolean needUpdate(SceneContextObject object) {
        return false;
    }
}
