package taurus;

import android.content.Intent;

/**
 * 结果解析类。
 *
 * <p>
 *   接收到的类型为{@link Intent},
 *   由解析类完成到结果类型的转化。
 * </p>
 */
public abstract class ActivityResultParser<I, O> {

    /**
     * 解析结果。
     */
    public abstract O parseResult(int resultCode, Intent data);


}
