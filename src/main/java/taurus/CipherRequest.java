package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.business.PillarNative;

/**
 * A Pillar request whose operation is chosen by a builder method before it is executed; with none
 * chosen, executeRequest returns null, as H5AppRequest does.
 */
public class CipherRequest extends PillarRequest {
    protected ResponseSupplier responseHandler;

    public CipherRequest(Pillar pillar) {
        super(pillar);
    }

    @Override
    protected Response executeRequest() {
        return responseHandler != null ? responseHandler.fetch() : null;
    }

    /** Encrypts input with the key of the conversation cid. */
    public CipherRequest chatEncrypt(String cid, byte[] input) {
        responseHandler = () -> PillarNative.chatEncrypt(getRequestId(), cid, input);
        return this;
    }

    /** Decrypts input with the key of the conversation cid. */
    public CipherRequest chatDecrypt(String cid, byte[] input) {
        responseHandler = () -> PillarNative.chatDecrypt(getRequestId(), cid, input);
        return this;
    }

    /** Decrypts the file pairId of record recordId in the conversation cid; only the code is returned. */
    public CipherRequest chatSegmentDecrypt(int businessType, String cid, String pairId, String recordId) {
        responseHandler = () -> new Response(
                PillarNative.chatSegmentDecrypt(getRequestId(), cid, pairId, 0, recordId, businessType), "".getBytes());
        return this;
    }

    /** Decrypts input of the organization orgId with its encrypted key. */
    public CipherRequest orgDecrypt(String orgId, String encryptKey, byte[] input) {
        responseHandler = () -> PillarNative.orgDecrypt(getRequestId(), orgId, encryptKey, input);
        return this;
    }

    /** Encrypts with a conversation work key (cwk) of the conversation cid. */
    public CipherRequest chatEncryptCwk(String cid, byte[] input) {
        responseHandler = () -> PillarNative.chatEncryptCwk(getRequestId(), cid, input);
        return this;
    }

    /** Decrypts input with the encrypted conversation work key cwk of the conversation cid. */
    public CipherRequest chatDecryptCwk(String cid, byte[] input, byte[] cwk) {
        responseHandler = () -> PillarNative.chatDecryptCwk(getRequestId(), cid, input, cwk);
        return this;
    }

    /** Encrypts the file fileId of senderUid in the conversation cid with a work key. */
    public CipherRequest chatSegmentEncryptCwk(int businessType, String cid, String fileId, String senderUid) {
        responseHandler = () -> PillarNative.chatSegmentEncryptCwk(getRequestId(), cid, fileId, 0, senderUid, businessType);
        return this;
    }

    /** Decrypts the file pairId of record recordId in the conversation cid with the work key cwk. */
    public CipherRequest chatSegmentDecryptCwk(int businessType, String cid, byte[] cwk, String pairId, String recordId) {
        responseHandler = () -> PillarNative.chatSegmentDecryptCwk(getRequestId(), cid, cwk, pairId, 0, recordId, businessType);
        return this;
    }
}
