package com.alibaba.wukong.im;

/**
 * Encrypts a message's content before it is sent and decrypts a received one; both return a
 * status code of the work done.
 */
public interface EncryptHelper {

    int encrypt(Message message);

    int decrypt(Message message);
}
