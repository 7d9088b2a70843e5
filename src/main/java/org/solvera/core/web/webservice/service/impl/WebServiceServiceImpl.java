/*
 * Controls the embedded JDK HttpServer on which Spring's exporter publishes JAX-WS endpoints,
 * tracking its state with a running flag. Stopping shuts down the current server; starting builds
 * and starts a new server and republishes the endpoints on it. The service list is read from
 * WebServiceContext.
 */
package org.solvera.core.web.webservice.service.impl;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.solvera.core.web.webservice.ServiceState;
import org.solvera.core.web.webservice.service.IWebServiceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.remoting.jaxws.SimpleHttpServerJaxWsServiceExporter;
import org.springframework.remoting.support.SimpleHttpServerFactoryBean;

/**
 * Webservice服务相关控制的service层接口类实现
 */
public class WebServiceServiceImpl implements IWebServiceService{

    @Autowired
    @Qualifier("WebServiceServer")
    private SimpleHttpServerFactoryBean httpServer;

    @Autowired
    private SimpleHttpServerJaxWsServiceExporter serviceExporter;

    //工厂bean创建服务器时即已启动
    private boolean running = true;

    @Override
    public void startService() {
        if (running) {
            return;
        }
        //已停止的HttpServer不能再次启动：重新创建服务器并发布服务
        try {
            // The factory bean creates and starts a new HttpServer here, replacing the stopped one
            // that getObject returned before.
            httpServer.afterPropertiesSet();
            // The exporter must be pointed at the new server before publishEndpoints, or the
            // endpoints would attach to the old instance.
            serviceExporter.setServer(this.getHttpServer());
            serviceExporter.publishEndpoints();
        } catch (Exception e) {
            throw new RuntimeException("WebService服务启动失败", e);
        }
        // The flag is set only after publishing succeeds, so a failed start leaves it false and
        // can be retried.
        running = true;
    }

    @Override
    public void stopService() {
        // A stopped server instance cannot be restarted, which is why startService rebuilds it.
        this.getHttpServer().stop(3000);
        running = false;
    }

    @Override
    public List<ServiceState> findServiceList() {
        return WebServiceContext.getServiceStateList();
    }

    @Override
    public Boolean isRunning() {
        return running;
    }

    private HttpServer getHttpServer(){
        return httpServer.getObject();
    }
}
