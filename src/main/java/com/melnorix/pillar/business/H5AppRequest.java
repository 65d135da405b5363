/*
 * Builds deferred cipher operations for H5 apps on top of PillarRequest. Each configuring method
 * stores one anonymous ResponseSupplier in responseHandler and returns this. executeRequest then
 * runs whichever supplier was stored last, so only the most recent configuring call takes effect
 * and nothing runs before then. The suppliers call KeyManager2 for key status and exchange and
 * PillarNative for header, encrypt and decrypt work, passing getRequestId from the base class.
 * Input that fails a null or length check gets a Response with code -780 and ResultCodes' text for
 * it.
 */
package com.melnorix.pillar.business;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;

import java.util.List;

import taurus.KeyManager2;
import taurus.PillarRequest;
import taurus.ResultCodes;
import taurus.TidUid;

public class H5AppRequest extends PillarRequest {
    /**
     * Null until a configuring method runs; each later call replaces it rather than queuing
     * another operation.
     */
    private ResponseSupplier responseHandler;

    public H5AppRequest(Pillar pillar) {
        super(pillar);
    }

    @Override
    public Response executeRequest() {
        // Returns null instead of throwing when no operation has been configured.
        return responseHandler != null ? responseHandler.fetch() : null;
    }

    public H5AppRequest checkCipherHeader(byte[] bytes) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // A non-zero status is returned with its description text as the result bytes,
                // while status 0 carries empty bytes.
                int result = KeyManager2.checkUplinkStatus(bytes);
                if (result != 0) {
                    return new Response(result, ResultCodes.describeResult(result).getBytes());
                }
                return new Response(result, "".getBytes());
            }
        };
        return this;
    }

    public H5AppRequest createKey(String str, boolean z, List<TidUid> list, String str2) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                return KeyManager2.createKey(str, z, list, str2);
            }
        };
        return this;
    }

    public H5AppRequest decryptBuffer(byte[] src, byte[] header) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // Both arrays must be non-null and hold at least one byte; otherwise the native
                // call is skipped and -780 is returned.
                if (header != null && header.length >= 1  && src != null && src.length >= 1) {
                    return PillarNative.thirdAppDecryptBuffer(getRequestId(), header, src);
                }
                return new Response(-780, ResultCodes.describeResult(-780).getBytes());
            }
        };
        return this;
    }

    public H5AppRequest decryptSegment(byte[] uplinkMessage, String segment, String param, int segmentCode, byte[] header) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // When the uplink message's status is non-zero, a key exchange is tried first and
                // a failing Response from it is returned unchanged; on success, processing
                // continues with the header match.
                if (KeyManager2.checkUplinkStatus(uplinkMessage) != 0) {
                    Response response = KeyManager2.exchangeKeyUplink(uplinkMessage);
                    if (response.getCode() != 0) {
                        return response;
                    }
                }

                // Segment decryption runs only if the header matches the uplink message; the match
                // code or the decrypt code ends up in the Response with empty result bytes, and 0
                // goes in the algNameLen position.
                int result = PillarNative.cipherHeaderMatch(header, uplinkMessage);
                if (result == 0) {
                    result = PillarNative.thirdAppSegmentDecrypt(getRequestId(), header, segment, 0, param, segmentCode);
                }

                return new Response(result, "".getBytes());
            }
        };
        return this;
    }

    public H5AppRequest encryptBuffer(byte[] src, byte[] header) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                if (header != null && header.length >= 1 && src != null && src.length >= 1) {
                    return PillarNative.thirdAppEncryptBuffer(getRequestId(), header, src);
                }
                return new Response(-780, ResultCodes.describeResult(-780).getBytes());
            }
        };
        return this;
    }

    public H5AppRequest encryptWithNewHeader(byte[] configByte, String segment, String param, int segmentCode) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // Same key-exchange precondition as decryptSegment, applied to configByte.
                if (KeyManager2.checkUplinkStatus(configByte) != 0) {
                    Response response = KeyManager2.exchangeKeyUplink(configByte);
                    if (response.getCode() != 0) {
                        return response;
                    }
                }

                // A new symmetric header is generated from configByte; a non-zero code or a null
                // result stops here and returns that Response.
                Response genetateResult = PillarNative.generateCipherHeader(CipherHeaderType.CIPHER_HEADER_SYMMETRY.code, configByte);
                if (genetateResult.getCode() != 0 || genetateResult.getResult() == null) {
                    return genetateResult;
                }
                byte[] header = genetateResult.getResult();
                int code = PillarNative.thirdAppSegmentEncrypt(getRequestId(), header, segment, 0, param, segmentCode);
                // The generated header is returned even when the segment encryption code is
                // non-zero, so callers must check the code.
                return new Response(code, header);
            }
        };
        return this;
    }

    public H5AppRequest generateLocalKeyHeader() {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // No policy bytes are passed for a local-key header.
                return PillarNative.generateCipherHeader(CipherHeaderType.CIPHER_HEADER_LOCAL_KEY.code, null);
            }
        };
        return this;
    }

    public H5AppRequest handleDownload(byte[] bytes) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                return KeyManager2.exchangeKeyUplink(bytes);
            }
        };
        return this;
    }

    public H5AppRequest processWithCipherHeaderType(CipherHeaderType headerType, byte[] header1, byte[] header2, byte[] header3) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // Passes the enum's numeric code, for example 5 for CIPHER_HEADER_EK, along with
                // the three header arrays unchanged.
                return PillarNative.updateCipherHeader(headerType.code, header1, header2, header3);
            }
        };
        return this;
    }


    public H5AppRequest thirdAppSegmentEncrypt(String alg, int code, String param, int paramCode, byte[] header) {
        responseHandler = new ResponseSupplier() {
            @Override
            public Response fetch() {
                // Only the header is checked; alg, param and paramCode go to the native call as
                // given, with 0 in the fourth position.
                if (header != null && header.length >= 1) {
                    int result = PillarNative.thirdAppSegmentEncrypt(getRequestId(), header, alg, 0, param, paramCode);
                    return new Response(result, "".getBytes());
                }
                return new Response(-780, ResultCodes.describeResult(-780).getBytes());
            }
        };
        return this;
    }

    public enum CertificationType {
        CIPHER(1),
        SIGNATURE(2);

        private int code;

        CertificationType(int c) {
            code = c;
        }
    }

    public enum CipherHeaderType {
        CIPHER_HEADER_SYMMETRY(1),
        CIPHER_HEADER_DIGITAL_ENVELOP(2),
        CIPHER_HEADER_LOCAL_KEY(3),
        CIPHER_HEADER_CHAT_KEY(4),
        CIPHER_HEADER_EK(5);

        private int code;

        CipherHeaderType(int c) {
            code = c;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with a numeric lookup: 3 gives
         * CIPHER_HEADER_LOCAL_KEY, and any value outside 1 to 5 gives null instead of throwing.
         */
        public static CipherHeaderType valueOf(int key) {
            switch (key) {
                case 1:
                    return CIPHER_HEADER_SYMMETRY;
                case 2:
                    return CIPHER_HEADER_DIGITAL_ENVELOP;
                case 3:
                    return CIPHER_HEADER_LOCAL_KEY;
                case 4:
                    return CIPHER_HEADER_CHAT_KEY;
                case 5:
                    return CIPHER_HEADER_EK;
                default:
                    return null;
            }
        }
    }
}
