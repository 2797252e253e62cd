/*
 * Carries only the username for a password reset request.
 */
package com.evnovik.myparish.model;

public class PasswordResetRequest
{
    private String username;

    public PasswordResetRequest(String username)
    {
        this.username = username;
    }
}
