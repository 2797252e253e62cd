package com.evnovik.myparish.model;

/**
 * Body of POST /users/password that sets a new password: the user's id (the email address), the
 * old password (or the emailed reset token) and the new password. Sent with the default Gson, so
 * the keys are "id", "oldPassword" and "newPassword".
 */
public class PasswordReset {

    private String id;
    private String oldPassword;
    private String newPassword;

    public PasswordReset(String id, String oldPassword, String newPassword) {
        this.id = id;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
