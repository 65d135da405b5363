package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * The server's answer about a scanned login QR code; the caller only needs it to arrive.
 */
public class QrcodeInfoResponse implements Serializable {
}
