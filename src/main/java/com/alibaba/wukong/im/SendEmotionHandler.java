package com.alibaba.wukong.im;

/**
 * Handles an emotion (sticker) message on its way out; set per send through SendMessageParam.
 * Callers only store and pass it on, so it declares no members of its own.
 */
public interface SendEmotionHandler {
}
