/*
 * Carries one bind's QR card data to GroupOfQrCodeView; expiresAt is read as epoch milliseconds,
 * and failed with errorMessage replaces everything else.
 */
package taurus;

public class GroupQrCodeData {
    public String token;
    public Long createdAt;
    public Long expiresAt;
    public String avatarUrl;
    public String groupName;
    public int memberCount;

    /**
     * 表示是否是已获取过的群信息而进行的用户名，头像，群成员数,群名称是否缺省
     * 如果缺省，则不展示对应组件
     */
    public boolean groupInfoMissing;

    /**
     * 表示生成二维码的过程是否已经失败
     */
    public boolean failed;

    public String errorMessage;
}
