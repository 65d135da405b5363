package com.obvivex.emmsdk.dgeb;

/**
 * EMM SDK 对外提供的组件api。
 */
public interface EmmApi {
}
