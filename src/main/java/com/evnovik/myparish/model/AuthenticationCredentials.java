package com.evnovik.myparish.model;

/**
 * Body of POST users/token; sent with the default Gson, so the keys are "username" and "password".
 */
public class AuthenticationCredentials {

    private String username;
    private String password;

    public AuthenticationCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
