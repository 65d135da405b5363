/*
 * Holds the extension key and the two account-type values used to classify function-account
 * conversations, as mutable static fields.
 */
package taurus;

public class FuncAccountKeys {

    public static String funcAccountTypeKey = "funcAccountType";


    public static  String noticeAccountKey = "noticeAccount";
    public static  String orgAccountKey = "orgAccount";

    public static String entranceIdKey = "entranceId";
}
