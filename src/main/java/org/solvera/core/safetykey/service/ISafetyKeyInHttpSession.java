package org.solvera.core.safetykey.service;

import javax.servlet.http.HttpSession;

/**
 * Keys are issued for one HTTP session and validated against that same session.
 */
public interface ISafetyKeyInHttpSession {
    /**
     * 获得安全key
     * @param session
     * @return
     */
    public String getKey(HttpSession session);
    /**
     * 验证令牌
     * @param session
     * @param safetykey
     * @return
     */
    public boolean validateKey(HttpSession session,String safetykey);
}
