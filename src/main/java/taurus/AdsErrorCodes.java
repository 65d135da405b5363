/*
 * Holds seventy-nine string codes, each the prefix ADS_ followed by a four-digit, zero-padded
 * number equal to the field's own suffix, running from 0001 to 0079 with no gaps. Callers read a
 * field to get the code text; nothing here maps a code to a message or a reason. The fields are
 * public and static but not final, so they are not compile-time constants and any code can
 * reassign one, changing what every reader sees afterwards.
 */
package taurus;

/**
 * No constructor is declared, so Java supplies a public no-argument one; instances carry no state
 * because every field is static.
 */
public class AdsErrorCodes {

    /**
     * Field name and value share the same digits: adsCode0001 holds ADS_0001, so a code seen in a
     * log maps back to its field by swapping the prefix.
     */
    public static String adsCode0001 = "ADS_0001";
    public static String adsCode0002 = "ADS_0002";
    public static String adsCode0003 = "ADS_0003";
    public static String adsCode0004 = "ADS_0004";
    public static String adsCode0005 = "ADS_0005";
    public static String adsCode0006 = "ADS_0006";
    public static String adsCode0007 = "ADS_0007";
    public static String adsCode0008 = "ADS_0008";
    public static String adsCode0009 = "ADS_0009";
    public static String adsCode0010 = "ADS_0010";
    public static String adsCode0011 = "ADS_0011";
    public static String adsCode0012 = "ADS_0012";
    public static String adsCode0013 = "ADS_0013";
    public static String adsCode0014 = "ADS_0014";
    public static String adsCode0015 = "ADS_0015";
    public static String adsCode0016 = "ADS_0016";
    public static String adsCode0017 = "ADS_0017";
    public static String adsCode0018 = "ADS_0018";
    public static String adsCode0019 = "ADS_0019";
    public static String adsCode0020 = "ADS_0020";
    public static String adsCode0021 = "ADS_0021";
    public static String adsCode0022 = "ADS_0022";
    public static String adsCode0023 = "ADS_0023";
    public static String adsCode0024 = "ADS_0024";
    public static String adsCode0025 = "ADS_0025";
    public static String adsCode0026 = "ADS_0026";
    public static String adsCode0027 = "ADS_0027";
    public static String adsCode0028 = "ADS_0028";
    public static String adsCode0029 = "ADS_0029";
    public static String adsCode0030 = "ADS_0030";
    public static String adsCode0031 = "ADS_0031";
    public static String adsCode0032 = "ADS_0032";
    public static String adsCode0033 = "ADS_0033";
    public static String adsCode0034 = "ADS_0034";
    public static String adsCode0035 = "ADS_0035";
    public static String adsCode0036 = "ADS_0036";
    public static String adsCode0037 = "ADS_0037";
    public static String adsCode0038 = "ADS_0038";
    public static String adsCode0039 = "ADS_0039";
    /**
     * Every value is eight characters long, so the plain string order of the codes equals their
     * numeric order: ADS_0009 sorts before ADS_0040.
     */
    public static String adsCode0040 = "ADS_0040";
    public static String adsCode0041 = "ADS_0041";
    public static String adsCode0042 = "ADS_0042";
    public static String adsCode0043 = "ADS_0043";
    public static String adsCode0044 = "ADS_0044";
    public static String adsCode0045 = "ADS_0045";
    public static String adsCode0046 = "ADS_0046";
    public static String adsCode0047 = "ADS_0047";
    public static String adsCode0048 = "ADS_0048";
    public static String adsCode0049 = "ADS_0049";
    public static String adsCode0050 = "ADS_0050";
    public static String adsCode0051 = "ADS_0051";
    public static String adsCode0052 = "ADS_0052";
    public static String adsCode0053 = "ADS_0053";
    public static String adsCode0054 = "ADS_0054";
    public static String adsCode0055 = "ADS_0055";
    public static String adsCode0056 = "ADS_0056";
    public static String adsCode0057 = "ADS_0057";
    public static String adsCode0058 = "ADS_0058";
    public static String adsCode0059 = "ADS_0059";
    public static String adsCode0060 = "ADS_0060";
    public static String adsCode0061 = "ADS_0061";
    public static String adsCode0062 = "ADS_0062";
    public static String adsCode0063 = "ADS_0063";
    public static String adsCode0064 = "ADS_0064";
    public static String adsCode0065 = "ADS_0065";
    public static String adsCode0066 = "ADS_0066";
    public static String adsCode0067 = "ADS_0067";
    public static String adsCode0068 = "ADS_0068";
    public static String adsCode0069 = "ADS_0069";
    public static String adsCode0070 = "ADS_0070";
    public static String adsCode0071 = "ADS_0071";
    public static String adsCode0072 = "ADS_0072";
    public static String adsCode0073 = "ADS_0073";
    public static String adsCode0074 = "ADS_0074";
    public static String adsCode0075 = "ADS_0075";
    public static String adsCode0076 = "ADS_0076";
    public static String adsCode0077 = "ADS_0077";
    public static String adsCode0078 = "ADS_0078";
    /**
     * Highest code; values read here are ordinary Strings, so compare codes with equals rather
     * than ==, since a reassigned field or a string built at runtime need not be the same object.
     */
    public static String adsCode0079 = "ADS_0079";
}
