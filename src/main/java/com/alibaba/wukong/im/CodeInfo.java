package com.alibaba.wukong.im;

/**
 * A join code or QR code of a conversation, as answered by getCode and getQRCode.
 */
public class CodeInfo {
}
