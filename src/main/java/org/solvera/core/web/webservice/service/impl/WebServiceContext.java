/*
 * Holds a single static, process-wide list of ServiceState entries that callers append to and
 * read; the private constructor keeps it from being instantiated.
 */
package org.solvera.core.web.webservice.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.solvera.core.web.webservice.ServiceState;

/**
 * WebService服务全局上下文信息。
 *          记录所有发布的WebService信息
 */
public abstract class WebServiceContext {

    private static List<ServiceState> serviceStateList = new ArrayList<ServiceState>();//WebService服务列表

    private WebServiceContext(){
    }

    public static void addServiceState(ServiceState serviceState){
        serviceStateList.add(serviceState);
    }

    public static int getServiceSize(){
        return serviceStateList.size();
    }

    public static List<ServiceState> getServiceStateList(){
        // Returns the live list itself, so callers see later additions and can modify it.
        return serviceStateList;
    }
}
