/*
 * One-way conversion from an ORIGIN value to a TARGET value.
 */
package taurus;

/**
 * 类型转换接口
 */
public interface Converter<ORIGIN, TARGET> {
    TARGET convert(ORIGIN origin);
}
