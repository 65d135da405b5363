/*
 * Translates integer result codes into symbolic names for logging or display, and offers two
 * predicates that classify a code as a network failure or a missing channel. Zero means success
 * and the listed negative values are specific failures. Any value without a case maps to one fixed
 * fallback string. All members are static and keep no state, so they can be called in any order
 * from any thread.
 */
package taurus;

public class ResultCodes {

    /**
     * Finds the name by exact value in a single switch. Java requires the case labels to be
     * distinct constants, so their order in the source means nothing, and adding a code that
     * already has a label will not compile. Any code without a label, including every positive
     * value, returns "Unknown Error" rather than null, so callers can log the result directly.
     */
    public static String describeResult(int resultCode) {
        switch (resultCode) {
            // -1 is the generic failure and 0 is the only success value; every other listed code
            // names a more specific failure.
            case -1:
                return "RESULT_FAIL";
            case 0:
                return "RESULT_SUCCESS";
            // Codes from -501 down to -594 cover version, device, user, input, signing and
            // decryption errors. The block has gaps, so values such as -503 or -580 have no case
            // and fall to the default.
            case -501:
                return "RESULT_ERROR_VERSION_ERROR";
            case -502:
                return "RESULT_ERROR_NOT_SUPPORT_VERSION";
            case -509:    /*设备ID不匹配*/
                return "RESULT_ERROR_DEVICE_UMID_IS_NOT_MATCH";
            case -510:    /*设备已销毁*/
                return "RESULT_ERROR_DEVICE_IS_DESTROYED";
            case -511:    /*用户未激活*/
                return "RESULT_ERROR_USER_NOT_ACTIVATE";
            case -512:    /*当前设备没有信道*/
                return "RESULT_ERROR_DOESNOT_HAVE_CHANNEL";
            case -513:    /*有命令可进行处理*/
                return "RESULT_ERROR_CMD_CAN_BE_PROCESSED";
            case -514:    /*没有资源可销毁*/
                return "RESULT_ERROR_NO_RESOURCE_TO_DESTROY";
            case -515:
                return "RESULT_ERROR_REMOTE_DESTROY_CMD_V1_ERROR";
            case -520:    /*通用内存申请失败*/
                return "RESULT_ERROR_GENERAL_MALLOC_FIAIL";
            case -521:    /*错误的参数*/
                return "RESULT_ERROR_INVALID_INPUT";
            case -522:    /*错误的参数长度*/
                return "RESULT_ERROR_INVALID_INPUT_LENGTH";
            case -530:    /*UID不全为数字*/
                return "RESULT_ERROR_UID_IS_NOT_ONLY_NUMVER";
            case -531:
                return "RESULT_ERROR_UID_IS_TOO_LONG";
            case -532:    /*UID过长*/
                return "RESULT_ERROR_UID_IS_TOO_LONG";
            case -540:    /*Hash出错*/
                return "RESULT_ERROR_HASH_ERROR";
            case -541:    /*签名出错*/
                return "RESULT_ERROR_SIGN_ERROR";
            case -542:    /*签名校验出错*/
                return "RESULT_ERROR_VERIFY_ERROR";
            case -543:    /*MAC包格式错误*/
                return "RESULT_ERROR_MAC_DATA_FORMAT_ERROR";

            // -550 to -555 concern uplink and downlink messages, user activation and channel
            // setup; -559 has no case.
            case -550:
                return "RESULT_ERROR_UPLINK_REQUEST_TYPE_NOT_SUPPORT";
            case -551:
                return "RESULT_ERROR_DOWNLOAD_KEY_MESSAGE_OVERTIME";
            case -552:    /*下行消息不能识别*/
                return "RESULT_ERROR_UNDEFINED_DOWNLINK_MESSAGE";
            case -553:
                return "RESULT_ERROR_USER_ACTIVATE_FAIL";
            case -554:    /*信道协商失败*/
                return "RESULT_ERROR_CHANNEL_CONSULT_FAIL";
            case -555:    /*未定义的下载密钥MSG*/
                return "RESULT_ERROR_UNDEFINED_DOWNLOAD_KEY";

            // -556 to -558 name failures when requesting group, organization and third-party-app
            // keys.
            case -556:
                return "RESULT_ERROR_REQUEST_GROUP_KEY";
            case -557:
                return "RESULT_ERROR_REQUEST_ORGANIZATION_KEY";
            case -558:
                return "RESULT_ERROR_REQUEST_THIRD_APP_KEY";

            // -560 to -562 report exhausted resources or a disabled key.
            case -560:    /*紧急资源不足*/
                return "RESULT_ERROR_NO_EMERGENCY_RESOURCE";

            case -561:    /*通用资源不足*/
                return "RESULT_ERROR_NO_CIPHER_RESOURCE";

            case -562:    /*密钥被禁用*/
                return "RESULT_ERROR_KEY_IS_DISABLED";

            // -570 to -594 describe failures while parsing a ciphertext header, local key segments
            // and third-party signatures or certificates.
            case -570:    /*解密时密文头中的版本号不支持*/
                return "RESULT_ERROR_DECRYPT_CIPHERHEAD_VERSION_NOT_SUPPORT";
            case -571:
                return "RESULT_ERROR_FUNCTION_CALL_FAIL";
            case -572:    /*填充格式错误*/
                return "RESULT_ERROR_INVALID_INPUT_FILLING";
            case -573:
                return "RESULT_ERROR_INVALID_CIPHER_RESOURCE";
            case -574:    /*解密时密文头长度错误*/
                return "RESULT_ERROR_DECRYPT_CIPHERHEAD_TOO_SHORT";
            case -575:    /*解密时密文头类型错误*/
                return "RESULT_ERROR_DECRYPT_CIPHERHEAD_TYPE_ERROR";
            case -576:
                return "RESULT_ERROR_LOCAL_SEGMENT_CIPHERHEAD_ERROR";
            case -577:    /*解密时密钥类型不一致*/
                return "RESULT_ERROR_DECRYPT_KEY_TYPE_ERROR";
            case -578:    /*解密时分片总数长度错误*/
                return "RESULT_ERROR_DECRYPT_SEGMENT_TOTAL_LEN_ERROR";
            case -579:    /*解密时分片长度错误*/
                return "RESULT_ERROR_DECRYPT_CIPHER_LEN_ERROR";
            case -581:    /*密钥分片解密时，分片ID没有找到合适的密钥*/
                return "RESULT_ERROR_LOCAL_SEGMENT_ID_NOT_FIND";
            case -582:    /*分片总数设置错误*/
                return "RESULT_ERROR_LOCAL_SEGMENT_TOTAL_ERROR";
            case -583:    /*分片序号设置错误*/
                return "RESULT_ERROR_LOCAL_SEGMENT_CURRENT_ERROR";
            case -584:    /*分片标识设置错误*/
                return "RESULT_ERROR_LOCAL_SEGMENT_FLAG_ERROR";
            case -585:    /*本地密钥分片UID不匹配*/
                return "RESULT_ERROR_LOCAL_UID_NOT_MATCH";
            case -586:    /*密文头校验码错误*/
                return "RESULT_ERROR_CIPHER_HEAD_CRC_CHECK_ERROR";
            case -587:    /*密文头类型错误*/
                return "RESULT_ERROR_CIPHER_HEAD_TYPE_ERROR";
            case -588:    /*第三方用信封加密的密钥*/
                return "RESULT_ERROR_THIRD_APP_ENCRYPT_WITH_ENVELOP";
            case -589:    /*密文头与对应信息不匹配*/
                return "RESULT_ERROR_CIPHER_HEAD_NOT_MATCH_RELATED_INFO";
            case -590:    /*第三方证书或签名内容过短*/
                return "RESULT_ERROR_THIRD_APP_SIGN_IS_TOO_SHORT";
            case -591:    /*第三方证书或签名内容格式不可识别*/
                return "RESULT_ERROR_THIRD_APP_SIGN_HEAD_ERROR";
            case -592:    /*数字证书的类型错误*/
                return "RESULT_ERROR_THIRD_APP_CERT_TYPE_ERROR";
            case -593:
                return "RESULT_ERROR_THIRD_APP_MWK_WRONG_DECRPYTER";
            case -594:    /*第三方签名的结构问题*/
                return "RESULT_ERROR_THIRD_APP_SIGN_STRUCT_ERROR";

            // -498 and -497 come after the -5xx block in the source, but a switch matches by value
            // only, so their position changes nothing; -496 and -499 are handled further down.
            case -498:    /*多通道解密时密钥没有空余空间*/
                return "RESULT_ERROR_SPC_MULTIDEC_NUM_OUT_OF_RANGE";
            case -497:    /*多通道加密时密钥没有空余空间*/
                return "RESULT_ERROR_SPC_MULTIENC_NUM_OUT_OF_RANGE";

            // -504 is the only log-level code in the -50x range.
            case  -504:
                return "RESULT_ERROR_LOG_OUTPUT_LEVEL_SET_ERROR";

            // Every value from -780 to -790 has a case, covering JSON, parameters, files, network
            // and the blackbox file. They are listed out of numeric order, which again has no
            // effect on matching.
            case -790:
                return "RESULT_ERROR_JSON_ERROR";
            case -780:
                return "RESULT_ERROR_ILLEGAL_PARAMETERS";
            // -786 and -787 are also two of the four codes that isNetworkError reports as network
            // failures.
            case -786:    /*网络连接错误*/
                return "RESULT_ERROR_NETWORK";
            case -787:    /*网络超时*/
                return "RESULT_ERROR_NETWORK_TIMEOUT";
            case -788:    /*黑匣子文件读写错误*/
                return "RESULT_ERROR_BLACKBOX_IO";
            case -783:    /*文件不存在*/
                return "RESULT_ERROR_FILE_NOT_EXIST";
            case -784:    /*文件不可读写*/
                return "RESULT_ERROR_FILE_CAN_NOT_ACCESS";
            case -785:    /*文件读写错误*/
                return "RESULT_ERROR_FILE_IO";
            case -789:    /**无效用户ID**/
                return "RESULT_ERROR_INVALID_USER";
            case -499:
                return "RESULT_ERROR_SPC_INTERNAL_ERROR";
            case -496:
                return "RESULT_ERROR_SPC_TENANTID_NOT_EXIST";
            // -782 and -781 complete the set checked by isNetworkError. -780 and -783 to -785 are
            // in the same range but are not counted as network errors.
            case -782:
                return "RESULT_ERROR_NETWORK_IO_EXCEPTION";
            case -781:
                return "RESULT_ERROR_NETWORK_MALFORMED_URL_EXCEPTION";
            // Codes -468 to -451 name length checks on signatures, certificates, frames and
            // inputs. Their names lack the RESULT_ prefix and are returned exactly as spelled, so
            // any caller that matches on the text must use these forms.
            case -468:
                return "USER_SIGN_LENGTH_INVALID";
            case -467:
                return "USER_CERT_LENGTH_INVALID";
            case -466:
                return "RETURN_FRAME_LENGTH_INVALID";
            case -465:
                return "H5_ACL_LENGTH_INVALID";
            case -464:
                return "H5_EXTEND_LENGTH_INVALID";
            case -463:
                return "H5_IDLIST_LENGTH_INVALID";
            case -462:
                return "H5_APPID_LENGTH_INVALID";
            case -461:
                return "BLOCK_DEC_CIPHER_LENGTH_INVALID";
            case -460:
                return "BLOCK_DEC_FIRST_SEGMENT_LENGTH_INVALID";
            case -459:
                return "BLOCK_ENC_PLAIN_LENGTH_INVALID";
            case -458:
                return "BLOCK_ENC_PK_INDEX_LENGTH_INVALID";
            case -457:
                return "GEN_GK_GK_INDEX_INVALID";
            case -456:
                return "CACULATECRC_MESSAGE_LENGTH_INVALID";
            case -455:
                return "GEN_RAND_RAND_LENGTH_INVALID";
            case -454:
                return "COMINFO_DEC_CIPHER_LENGTH_INVALID";
            case -453:
                return "COMINFO_ENC_PLAIN_LENGTH_INVALID";
            case -452:
                return "COMINFO_ENC_PK_INDEX_LENGTH_INVALID";
            case -451:
                return "FRAME_ERROR_FRAME_LENGTH_OR_PAYLOAD_LENGTH_INVALID";
            case -450:
                return "AKDC_INIT_GEN_TK_OR_EXTERNALKEY_ERROR";
            // From -449 down to -320, the names carry the CIPPROC_ERR_ prefix and the values are
            // sparse: -442, -441 and -421 to -428, for example, have no case and yield "Unknown
            // Error".
            case -449:
                return "CIPPROC_ERR_INPUTLEN";
            case -448:
                return "CIPPROC_ERR_VERIFYMAC";
            case -447:
                return "CIPPROC_ERR_VERIFYSIGN";
            case -446:
                return "CIPPROC_ERR_VERIFYCRC";
            case -445:
                return "CIPPROC_ERR_VERIFYHASH";
            case -444:
                return "CIPPROC_ERR_GETRAND";
            case -443:
                return "CIPPROC_ERR_INPUTFLG";
            case -440:
                return "CIPPROC_ERR_ECBENC";
            case -439:
                return "CIPPROC_ERR_ECBDEC";
            case -438:
                return "CIPPROC_ERR_CBCENC";
            case -437:
                return "CIPPROC_ERR_CBCDEC";
            case -436:
                return "CIPPROC_ERR_CTRENC";
            case -435:
                return "CIPPROC_ERR_CTRDEC";
            case -434:
                return "CIPPROC_ERR_CBCMAC";
            case -433:
                return "CIPPROC_ERR_HASH";
            case -432:
                return "CIPPROC_ERR_SIGNGEN";
            case -431:
                return "CIPPROC_ERR_ECCENC";
            case -430:
                return "CIPPROC_ERR_ECCDEC";
            case -429:
                return "CIPPROC_ERR_KAAREC";
            case -420:
                return "CIPPROC_ERR_CMPIV2";
            case -419:
                return "CIPPROC_ERR_VERIFYPAD";
            case -418:
                return "CIPPROC_ERR_CMPKEYHEAD";
            case -410:
                return "CIPPROC_ERR_CMPCERTTYPE";
            case -409:
                return "CIPPROC_ERR_CMPCERTLEN";
            case -408:
                return "CIPPROC_ERR_CMPCERTOWNID";
            case -407:
                return "CIPPROC_ERR_CMPCERTISSUEID";
            case -406:
                return "CIPPROC_ERR_CMPPKTYPE";
            case -400:
                return "CIPPROC_ERR_GENSKPK";
            case -399:
                return "CIPPROC_ERR_DOWNKEYANDLOCALENC";
            case -398:
                return "CIPPROC_ERR_DESCMPID";
            case -397:
                return "CIPPROC_ERR_DESCMPACODE";
            case -396:
                return "CIPPROC_ERR_VERIFYINDEX";
            case -380:
                return "CIPPROC_ERR_VERIFYAPPID";
            case -379:
                return "CIPPROC_ERR_VERIFYIDLIST";
            case -378:
                return "CIPPROC_ERR_UPDATEACL";
            case -350:
                return "CIPPROC_ERR_GENABCODE";
            case -349:
                return "CIPPROC_ERR_PREKEYDOWN";
            case -348:
                return "CIPPROC_ERR_AKDCINITRES";
            case -330:
                return "CIPPROC_ERR_MALLOCSH";
            case -329:
                return "CIPPROC_ERR_IMPORTKEYWITHKEK";
            case -328:
                return "CIPPROC_ERR_DESTROYKEY";
            case -327:
                return "CIPPROC_ERR_IMPORTKEY";
            case -326:
                return "CIPPROC_ERR_FREESH";
            case -325:
                return "CIPPROC_ERR_SESSIONKEYENC";
            case -324:
                return "CIPPROC_ERR_EXCHANGEDE";
            case -323:
                return "CIPPROC_ERR_PCIKAA";
            case -322:
                return "CIPPROC_ERR_EXPORTPK";
            case -321:
                return "CIPPROC_ERR_GENKEYWITHKEK";
            case -320:
                return "CIPPROC_ERR_GENKEYWITHIPC";

            // Reached for any unlisted code, such as 1, -2 or -503. The fixed text does not
            // include the number, so callers who need it must log it alongside.
            default:
                return "Unknown Error";
        }
    }

    /**
     * Returns true for exactly -787, -786, -782 and -781; every other value, including 0 and -788,
     * gives false. For example, isNetworkError(-787) is true and describeResult(-787) gives
     * RESULT_ERROR_NETWORK_TIMEOUT.
     */
    public static boolean isNetworkError(int result) {
        return ((result == -787) || (result == -786) || (result == -781) || (result == -782));
    }

    /**
     * True only when the code is -512, which describeResult names
     * RESULT_ERROR_DOESNOT_HAVE_CHANNEL; for example, -513 and 0 both return false.
     */
    public static boolean isChannelMissing(int result) {
        return ((result == -512) || (result == -512));
    }
}
