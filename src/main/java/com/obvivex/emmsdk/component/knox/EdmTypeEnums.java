/*
 * Lists the restrictable device functions with fixed codes 1 to 43, one per constant in
 * declaration order, which getCode returns for the Samsung plugin.
 */
package com.obvivex.emmsdk.component.knox;

/**
 * The device functions a Samsung (SAFE/Knox) restriction can allow or disallow, each with the type
 * code handed to the Samsung plugin.
 */
public enum EdmTypeEnums {
    SDCARD(1),
    BLUETOOTH(2),
    WIFI(3),
    USB(4),
    MICROPHONE(5),
    NFC(6),
    GPS(7),
    VPN(8),
    NET(9),
    OSUPDATE(10),
    SETTING(11),
    NATIVEBROWSER(12),
    CAMERA(13),
    FactoryRest(14),
    PowerOff(15),
    DevelopmentMode(16),
    USBDebuggingMode(17),
    MockLocation(18),
    SVoice(19),
    RecordingVideo(20),
    RecordingAudio(21),
    MTP(22),
    UsbHostStorage(23),
    InternalStorageEncryption(24),
    Location(25),
    ChangeDate(26),
    BrowserCookies(27),
    AutoFill(28),
    JavaScript(29),
    Popups(30),
    UnknownSources(31),
    CCMode(32),
    AuditLog(33),
    CertRevocation(34),
    IncomingSms(35),
    IncomingMms(36),
    OutgoingSms(37),
    OutgoingMms(38),
    EmergencyCall(39),
    GooglePlay(40),
    FastEncryption(41),
    ScreenCapture(42),
    FirmwareRecovery(43);

    /**
     * Set explicitly instead of taken from ordinal(), so each code stays as listed even if
     * constants are reordered; as listed, each code equals ordinal() + 1, e.g. SDCARD is 1.
     */
    private final int code;

    EdmTypeEnums(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
