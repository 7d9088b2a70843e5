/*
 * Serializable container pairing an array of modules with one signature for the whole set.
 */
package org.solvera.core.module;

import java.io.Serializable;

/**
 * 带签名的模块集合
 */
public class SignedModule implements Serializable {
    private static final long serialVersionUID = -5618642703978805054L;
    private Module[] modules;
    private byte[] signature;

    /**
     * Arguments come signature first, then modules; both arrays are stored as passed.
     */
    public SignedModule(byte[] signature,Module[] modules){
        this.modules = modules;
        this.signature = signature;
    }

    public byte[] getSignature() {
        return signature;
    }

    public Module[] getModules() {
        return modules;
    }

}
