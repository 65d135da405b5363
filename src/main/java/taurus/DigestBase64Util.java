package taurus;

import android.util.Base64;

/**
 * 用于计算输入字符串的摘要，并将结果转换为Base64编码。
 */
public class DigestBase64Util {

    /**
     * 计算输入字符串的摘要，并返回Base64编码的结果。
     * 该方法首先对输入字符串进行哈希计算，然后将哈希结果转换为Base64编码。
     *
     * @param input 需要计算摘要的输入字符串。
     * @return 输入字符串的摘要，以Base64编码的字符串形式返回。
     */
    public static String digestToBase64(String input) {
        // 初始化一个32字节的字节数组用于存储摘要结果
        byte[] result = new byte[32];
        // 将输入字符串转换为字节数组
        byte[] buff = input.getBytes();
        // 创建哈希计算对象
        StreamDigest digest = new StreamDigest();
        // 初始化哈希计算对象
        digest.reset();
        // 对输入数据进行哈希计算
        digest.update(buff, 0, buff.length);
        // 完成哈希计算
        digest.finish(result, 0);
        // 使用Base64编码，不换行
        byte[] resultBase64 = Base64.encode(result, Base64.NO_WRAP);
        // 返回Base64编码的摘要字符串
        return new String(resultBase64);
    }
}
