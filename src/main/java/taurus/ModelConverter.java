/*
 * Converts request-layer Responses into local result models, turns TimeRange lists into TidUid
 * pairs, and maps integer header-type codes to CipherHeaderType values. All methods are static and
 * keep no state.
 */
package taurus;

import com.melnorix.pillar.Response;
import com.melnorix.pillar.business.H5AppRequest;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {
	public static AclSecretResult toResult(Response respose){
		AclSecretResult result = new AclSecretResult(respose.getCode(), respose.getResult(), respose.getCipherHeader());
		return result;
	}
	
	public static TidUid toPair(TimeRange scope){
		// Each bound is turned into text with String.valueOf, so a range from 10 to 20 becomes the
		// pair ("10", "20").
		TidUid timeTaurus = new TidUid(String.valueOf(scope.getStart()), String.valueOf(scope.getEnd()));
		return timeTaurus;
		
	}
	
	public static List<TidUid> toPairs(List<TimeRange> scopes){
		// A null list yields an empty mutable list rather than null, so callers can iterate
		// without a check.
		if(scopes == null){
			return new ArrayList<TidUid>();
		}
		List<TidUid> timeTaurus = new ArrayList<TidUid>();
		
		for(TimeRange scope : scopes){
			timeTaurus.add(toPair(scope));
		}
		return timeTaurus;
	}

    /**
     * 将header类型编号转换为密文头类型，未知编号按对称加密密文头处理
     */
    public static H5AppRequest.CipherHeaderType toCipherHeaderType(int headerType) {
        switch (headerType) {
        case 1:
            /* 对称加密密文头 */
            return H5AppRequest.CipherHeaderType.CIPHER_HEADER_SYMMETRY;
            
        case 2:
            /* 数字信封头 */
            return H5AppRequest.CipherHeaderType.CIPHER_HEADER_DIGITAL_ENVELOP;
            
        case 3:
            /* 本地密钥头 */
            return H5AppRequest.CipherHeaderType.CIPHER_HEADER_LOCAL_KEY;
            
        case 4:
            /* 单聊密钥头 */
            return H5AppRequest.CipherHeaderType.CIPHER_HEADER_CHAT_KEY;
            
        // Code 0 shares the default branch: it and any code outside 1 to 4 log an error, then
        // reach the symmetric header returned below.
        case 0:
        default:
            TaurusLogger.error("DingSecret", "ModelConverter", "don't call toCipherHeaderType when header is not encrypted!");
        }
        
        return H5AppRequest.CipherHeaderType.CIPHER_HEADER_SYMMETRY;
    }
    
    public static CryptoResult toCipherInfo(Response dResponse) {
        byte[] header = dResponse.getCipherHeader();
        
        CryptoResult cryptoResult = new CryptoResult(header, dResponse.getResult(), dResponse.getCode());
        return cryptoResult;
    }

}
