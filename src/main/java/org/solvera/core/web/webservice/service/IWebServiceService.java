package org.solvera.core.web.webservice.service;

import java.util.List;

import org.solvera.core.web.webservice.ServiceState;

/**
 * Webservice服务相关控制的service层接口类
 *
 */
public interface IWebServiceService {

    /**
     * 启动WebService服务
     */
    void startService();

    /**
     * 关闭WebService
     */
    void stopService();

    /**
     * 查询正在运行的WebService服务列表
     * @return
     */
    List<ServiceState> findServiceList();

    /**
     * 查询WebService服务是否开启
     * @return
     */
    Boolean isRunning();
}
