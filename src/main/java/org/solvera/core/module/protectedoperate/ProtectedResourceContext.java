/*
 * Static registry of protected resources keyed by resource code, with a second map holding the
 * operation array each resource returned from getOperations when added. addResource fills both
 * maps, the lookups read them, and clear empties both.
 */
package org.solvera.core.module.protectedoperate;

import java.util.HashMap;
import java.util.Map;

public abstract class ProtectedResourceContext {
    private static Map<String,ProtectedResource> resources = new HashMap<String, ProtectedResource>();
    private static Map<String,ProtectedOperate[]> resourceOperations = new HashMap<String, ProtectedOperate[]>();
    public static boolean addResource(ProtectedResource baseResource){
        // The first registration of a code wins; a duplicate returns false and leaves both maps
        // unchanged.
        if(resources.containsKey(baseResource.getCode())){
            return false;
        }
        resources.put(baseResource.getCode(),baseResource);
        resourceOperations.put(baseResource.getCode(),baseResource.getOperations());
        return true;
    }
    public static ProtectedResource getModuleResource(String code){
        return resources.get(code);
    }
    public static ProtectedOperate[] getModuleOperation(String code){
        ProtectedOperate[] protectedOperates = resourceOperations.get(code);
        // An unknown code gives an empty array instead of null, so the two-argument overload can
        // loop without a null check.
        if(protectedOperates == null){
            protectedOperates = new ProtectedOperate[0];
        }
        return protectedOperates;
    }
    public static ProtectedOperate getModuleOperation(String resourceCode,String operationCode){
        ProtectedOperate[] operates = getModuleOperation(resourceCode);
        for(int i=0;i<operates.length;i++){
            // The first match in array order is returned; a null operationCode throws
            // NullPointerException here.
            if(operationCode.equals(operates[i].getCode())){
                return operates[i];
            }
        }
        return null;
    }
    public static Map<String,ProtectedResource> getAllResources(){
        // This is the registry's own map, so changes made by callers change the registry.
        return resources;
    }
    public static Map<String,ProtectedOperate[]> getAllOperations(){
        return resourceOperations;
    }
    public static void clear(){
        resources.clear();
        resourceOperations.clear();
    }
}
