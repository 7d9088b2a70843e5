package org.solvera.core.safetykey.service;

import javax.servlet.http.HttpSession;

public interface ISafetyKeyInHttpSession {
    /**
     * 获得安全key
     * @param request
     * @return
     */
    public String getKey(HttpSession request);
    /**
     * 验证令牌
     * @param request
     * @param safetykey
     * @return
     */
    public boolean validateKey(HttpSession request,String safetykey);
}
