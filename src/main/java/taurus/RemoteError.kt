package taurus

/**
 * @param code String，错误码
 * @param msg String，错误描述
 */
data class RemoteError(val code:String, val msg:String){

}
