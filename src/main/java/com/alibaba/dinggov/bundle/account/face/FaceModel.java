package com.alibaba.dinggov.bundle.account.face;

/**
 * The face-login registration kept for the account (stored as JSON): the id of the enrolled face,
 * and whether the user chose to keep it for later logins.
 */
public class FaceModel {
    public String faceId;
    public boolean keepId;
}
