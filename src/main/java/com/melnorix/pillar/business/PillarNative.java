/*
 * Links Java to the native library loaded in the static initializer. Most members are native
 * declarations that return either an int status or a Response carrying a code and result bytes,
 * which the request classes pass on. The private static methods reach the active Pillar through
 * getImpl. They forward cipher-state changes to its controller and read or write key-value strings
 * through the black-box callback or the platform file system, turning a write's boolean outcome
 * into 0 or -1.
 */
package com.melnorix.pillar.business;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.interfaces.BlackBoxCallback;
import com.melnorix.pillar.interfaces.FileSystem;
import com.melnorix.pillar.util.LogSystem;

public class PillarNative {
    public static native Response applyKeyDownlinkMsg(byte[] downlinkMsg);

    public static native Response applyKeyUplinkMsg(byte[] snQueryAppKeyDownlinkMsgBuffer);

    protected static native int cipherHeadCheck(byte[] cipherHeader);

    /**
     * Returns 0 on a match; H5AppRequest.decryptSegment goes on to segment decryption only on 0.
     */
    protected static native int cipherHeaderMatch(byte[] cipherHeader, byte[] cipherContent);

    public static native Response calculateHash(int algType, byte[] data);

    protected static native Response convertApplicationSign(byte[] sign);

    protected static native Response calculateSign(byte[] algType);

    protected static native Response calculateVerify(byte[] algType, byte[] algParams, byte[] data);

    public static native Response chatDecrypt(int requestId, String gid, byte[] chatCipher);

    public static native Response chatDecryptCwk(int requestId, String gid, byte[] chatCipher, byte[] pSymmetryGroupCwkCipher);

    public static native Response chatEncrypt(int requestId, String gid, byte[] src);

    public static native Response chatEncryptCwk(int requestId, String gid, byte[] src);

    public static native int chatSegmentDecrypt(int requestId, String gid, String algId, int algCode, String algParam, int algParamCode);

    public static native Response chatSegmentDecryptCwk(int requestId, String gid, byte[] key, String algId, int algCode, String algParam, int algParamCode);

    public static native int chatSegmentEncrypt(int requestId, String gid, String algId, int algCode, String algParam, int algParamCode);

    public static native Response chatSegmentEncryptCwk(int requestId, String gid, String algId, int algCode, String algParam, int algParamCode);

    public static native int checkStatus(int requestId, byte[] body, byte[] header, byte[] seq, byte[] crc8);

    // Called from native code
    private static void cipherStateNotify(int cipherState) {
        // Goes through getImpl, so it throws a RuntimeException if no Pillar exists yet or after
        // release.
        Pillar.getImpl().cipherStateProcessor().notifyCipherState(cipherState);
    }

    public static native Response createKeyDownlinkMsg(byte[] oid);

    public static native Response createKeyUplinkMsg(String pAlgId, boolean bWriteServer, long[] tidUids, String pAlgParam);

    public static native Response destroy(int requestId, byte[] seq);

    protected static native Response eccKeyApplyRequest();

    protected static native Response eccKeyApplyResponse(byte[] eccKeyApplyResponse);

    public static native int enableNewProtocol(boolean enable);

    public static native int enterEmergency(int time);

    protected static native Response extractPkFromCert(byte[] cert);

    /**
     * header takes a CipherHeaderType code, and H5AppRequest passes null policy for a local-key
     * header.
     */
    protected static native Response generateCipherHeader(int header, byte[] policy);

    protected static native Response getCertification(int requestId, String cert, String username, String password, String authProfile);

    public static native Response getUploadMsg(int requestId, String policy, String username, String password, String passwordType);

    public static native String getVersion();

    public static native Response handleDownloadMsg(byte[] downLoadMsg);

    public static native int init();

    protected static native Response localDataDecrypt(int requestId, byte[] header);

    protected static native Response localDataEncrypt(int requestId, byte[] src);

    protected static native int localDataSegmentDecrypt(int requestId, String algId, int algCode, String algParam, int algParamCode);

    protected static native int localDataSegmentEncrypt(int requestId, String algId, int algCode, String algParam, int algParamCode);

    public static native int logout();

    protected static native Response macGenerate(int requestId, byte[] src);

    protected static native Response macSegmentGenerate(int requestId, String algId, int algCode);

    public static native Response macSegmentVerify(int requestId, String algId, int algCode, byte[] cipherHeader);

    protected static native Response macVerify(int requestId, byte[] src, byte[] header);

    public static native Response orgDecrypt(int requestId, String userId, String decryptContent, byte[] headType);

    public static native Response orgEncrypt(int requestId, String policy, String userId, byte[] src);

    protected static native Response signatureSegmentSign(int requestId, String algId, int algCode);

    protected static native Response signatureSegmentVerify(int requestId, String algId, int algCode, byte[] cipherHeader);

    protected static native Response signatureSign(int requestId, byte[] src);

    protected static native Response signatureVerify(int requestId, byte[] src, byte[] header);

    public static native int statusReport(boolean flag);

    private static String readInfoFromBlackBox(String key) {
        String result;
        // Same getImpl dependency; with no callback registered the result is null rather than an
        // error.
        BlackBoxCallback blackBoxCallback = Pillar.getImpl().getBlackBoxCallback();
        if (blackBoxCallback != null) {
            result = blackBoxCallback.read(key);
        } else {
            result = null;
        }
        // Only the key is logged; the value read is not.
        LogSystem.w("readInfoFromBlackBox key = " + key);
        return result;
    }

    private static String readInfoFromFileSystem(String key) {
        String result;
        // The file system comes from the platform created in the Pillar constructor; if it is
        // null, null is returned.
        FileSystem fileSystem = Pillar.getImpl().platform().fileSystem();
        if (fileSystem != null) {
            result = fileSystem.read(key);
        } else {
            result = null;
        }
        LogSystem.w("readInfoFromFileSystem key = " + key);
        return result;
    }

    protected static native Response thirdAppDecryptBuffer(int requestId, byte[] src, byte[] dst);

    protected static native Response thirdAppEncryptBuffer(int requestId, byte[] src, byte[] dst);

    /**
     * H5AppRequest.decryptSegment passes 0 as algNameLen.
     */
    protected static native int thirdAppSegmentDecrypt(int requestId, byte[] cipherHeader, String algName, int algNameLen, String algParam, int algParamLen);

    protected static native int thirdAppSegmentEncrypt(int requestId, byte[] src, String algName, int algParamLen, String algParam, int algCode);

    /**
     * header takes a CipherHeaderType code, for example 5 for CIPHER_HEADER_EK.
     */
    protected static native Response updateCipherHeader(int header, byte[] pre, byte[] pubKeyId, byte[] pubKey);

    protected static native Response updateKeyDownlinkMsg(byte[] downlonkMsg);

    protected static native Response updateKeyUplinkMsg(byte[] key, boolean ignoreActiveVersionIfNonNull, long[] uidTids, String groupId);

    protected static native int verifyCert(byte[] peerCert, byte[] pubKeyId);

    /**
     * The key is logged first, so the entry appears even when getImpl throws on the next step.
     */
    private static int writeInfoToBlackBox(String key, String value) {
        LogSystem.w("writeInfoToBlackBox key = " + key);
        int result;
        BlackBoxCallback blackBoxCallback = Pillar.getImpl().getBlackBoxCallback();
        boolean valid = false;
        if (blackBoxCallback != null) {
            valid = blackBoxCallback.write(key, value);
        }
        // Turns the boolean outcome into an int: 0 when the callback accepted the write, -1 when
        // it refused or no callback is registered.
        if (!valid) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }

    private static int writeInfoToFileSystem(String key, String value) {
        LogSystem.w("writeInfoToFileSystem key = " + key);
        FileSystem fileSystem = Pillar.getImpl().platform().fileSystem();
        boolean valid = false;
        if (fileSystem != null) {
            valid = fileSystem.write(key, value);
        }
        int result;
        // 0 on success and -1 when the file system is missing or its write returns false, the same
        // mapping as writeInfoToBlackBox.
        if (!valid) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }

    static {
        // Runs once when the class is first initialized, before any native method can be linked;
        // if the library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary("native-lib");
    }
}
