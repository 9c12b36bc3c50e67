/*
 * Holds a single public token string, with no accessors or validation.
 */
package com.oblania.bean;

public class UploadToken {

    public String token;

}
