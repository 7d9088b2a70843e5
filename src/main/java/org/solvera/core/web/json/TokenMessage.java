/*
 * Plain holder for the token that a client must send with later submissions, together with the
 * verification method it should use.
 */
package org.solvera.core.web.json;

/**
 * Token信息
 */
public class TokenMessage {

    /**
     * Leaves both fields null until their setters are called.
     */
    public TokenMessage() {
    }

    /**
     * 客户端请求提交需要携带的Token
     */
    private String token;

    /**
     * 客户端需要哪种加密方式
     */
    private String verifyMethod;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVerifyMethod() {
        return verifyMethod;
    }

    public void setVerifyMethod(String verifyMethod) {
        this.verifyMethod = verifyMethod;
    }
}
