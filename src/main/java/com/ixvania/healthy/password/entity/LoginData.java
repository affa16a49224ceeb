/*
 * The tokens returned by login: access and refresh tokens, plus the token type.
 */
package com.ixvania.healthy.password.entity;

public class LoginData {

    public String access_token;
    public String token_type;
    public String refresh_token;
}
