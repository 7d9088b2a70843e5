package org.solvera.core.web.webservice.service.impl;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.solvera.core.web.webservice.ServiceState;
import org.solvera.core.web.webservice.service.IWebServiceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.remoting.support.SimpleHttpServerFactoryBean;

/**
 * Webservice服务相关控制的service层接口类实现
 */
public class WebServiceServiceImpl implements IWebServiceService{

    @Autowired
    @Qualifier("WebServiceServer")
    private SimpleHttpServerFactoryBean httpServer;

    @Override
    public void startService() {
        this.getHttpServer().start();
    }

    @Override
    public void stopService() {
        this.getHttpServer().stop(3000);
    }

    @Override
    public List<ServiceState> findServiceList() {
        return null;
    }

    @Override
    public Boolean isRunning() {
        return false;
    }

    private HttpServer getHttpServer(){
        return httpServer.getObject();
    }
}
