/*
 * Issues and checks short-lived tokens bound to an HTTP session. getKey joins the session id and
 * the current time as id_millis and passes the result through JsDes.strEnc, keyed by the session
 * id. validateKey reverses this with strDec under the same key and accepts a token only when the
 * embedded id matches and the timeout has not passed.
 */
package org.solvera.core.safetykey.service.impl;

import javax.servlet.http.HttpSession;

import org.solvera.core.safetykey.service.ISafetyKeyInHttpSession;
import org.solvera.utils.JsDes;
import org.springframework.stereotype.Service;

@Service(value="org.solvera.core.safetykey.service.impl.SafetyKeyInHttpSessionImpl")
public class SafetyKeyInHttpSessionImpl implements ISafetyKeyInHttpSession {
    /**
     * Token lifetime in milliseconds: 5*60*1000 = 300000, which is five minutes.
     */
    private static long timeout = 5*60*1000;
    @Override
    public String getKey(HttpSession session){
        if(session == null){
            return null;
        }
        long timeMillis = System.currentTimeMillis();
        String data = session.getId() + "_" + timeMillis;
        JsDes desObj = new JsDes();
        return desObj.strEnc(data,session.getId());
    }
    @Override
    public boolean validateKey(HttpSession session,String safetykey){
        if(session == null || safetykey == null){
            return false;
        }
        JsDes desObj = new JsDes();
        String decKey = desObj.strDec(safetykey, session.getId());
        if(decKey == null){
            return false;
        }
        String[] decKeyArr = decKey.split("_");
        if(decKeyArr.length != 2){
            return false;
        }
        String keySessionId = decKeyArr[0];
        String timeMillis = decKeyArr[1];
        if(!keySessionId.equals(session.getId())){
            return false;
        }
        long timeMillisLong = Long.parseLong(timeMillis);
        long elapsed = System.currentTimeMillis() - timeMillisLong;
        // A key issued at 1,000,000 ms and checked at 1,300,001 ms has elapsed 300,001 and is
        // rejected, while an elapsed time of exactly 300,000 still passes.
        if(elapsed > timeout){
            return false;
        }
        return true;
    }
}
