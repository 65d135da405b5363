package taurus;

import android.util.Pair;

/**
 * 请求转换
 */
public interface RequestConverter<T, R> {
    /**
     * 解析字符串为对象
     *
     * @param strContent   字符串
     * @param responseType 返回类型
     * @param <E>          泛型
     * @return 解析结果
     */
    <E> Pair<Boolean, SignResponse> parse(R strContent, Class<E> responseType);

    /**
     * Input and output share the type T.
     */
    T convert(T content);
}
