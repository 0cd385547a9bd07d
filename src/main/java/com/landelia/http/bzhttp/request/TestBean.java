/*
 * Plain data holder of eight String fields, each with a getter and a setter and no logic in
 * between. Setters accept null and store values unchanged, and getters return exactly what was
 * last set.
 */
package com.landelia.http.bzhttp.request;

public class TestBean {

    /**
     * Every field starts as null until its setter runs.
     */
    private String id;
    private String app_id;
    private String app_secret;
    private String encrypt_key;
    private String iv;
    private String enable_base64;
    private String sign_type;
    private String last_access_ip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public void setEncrypt_key(String encrypt_key) {
        this.encrypt_key = encrypt_key;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getEnable_base64() {
        return enable_base64;
    }

    public void setEnable_base64(String enable_base64) {
        this.enable_base64 = enable_base64;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getLast_access_ip() {
        return last_access_ip;
    }

    public void setLast_access_ip(String last_access_ip) {
        this.last_access_ip = last_access_ip;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, each in quotes, so a null field shows as
        // id='null' and an empty one as id=''.
        return "TestBean{" +
                "id='" + id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", encrypt_key='" + encrypt_key + '\'' +
                ", iv='" + iv + '\'' +
                ", enable_base64='" + enable_base64 + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", last_access_ip='" + last_access_ip + '\'' +
                '}';
    }
}
