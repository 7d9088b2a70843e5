/*
 * Serializable pair of a remote host and the signature bytes used to call a remote module's
 * method.
 */
package org.solvera.core.module;

import java.io.Serializable;

/**
 * 调用远程模块方法的签名
 * */
public class RemoteCallSignature implements Serializable {
    private static final long serialVersionUID = -7665220138097082516L;
    /**
     * 域名或IP地址
     * */
    private String host;
    private byte[] signature;

    RemoteCallSignature(String host,byte[] signature){
        this.host = host;
        this.signature = signature;
    }

    public String getHost() {
        return host;
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * Package-private like the constructor; host has no setter, so only the signature can change
     * after construction.
     */
    void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
