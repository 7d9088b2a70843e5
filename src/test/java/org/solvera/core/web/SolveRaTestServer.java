/*
 * Builds a web root in a new temporary directory and starts the program's Spring contexts on it
 * with mock servlet objects. With installed set, the constructor runs the install SQL script
 * against the configured datasource and writes a serialized InstallInfo to WEB-INF/install.lok, so
 * start-up finds an installed system; start then brings up the root context through the listener
 * and the MVC context through a DispatcherServlet, and exposes a MockMvc on the latter.
 */
package org.solvera.core.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.solvera.core.install.InstallInfo;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Starts the program as web.xml joins it: SolveRaSpringListener with the root context, then the DispatcherServlet
 * with the MVC context, on a temporary web root.
 */
public class SolveRaTestServer {

	public static final String ROOT_CONFIG = "classpath:/solvera-config/spring-config/core/spring-context.xml";
	public static final String MVC_CONFIG = "classpath:/solvera-config/spring-config/core/spring-mvc.xml";

	public final File webRoot;
	public final MockServletContext servletContext;
	/**
	 * Null until start has run.
	 */
	public WebApplicationContext mvcContext;
	public MockMvc mvc;

	public SolveRaTestServer(boolean installed) throws Exception {
		webRoot = Files.createTempDirectory("solvera-webroot").toFile();
		new File(webRoot, "WEB-INF/templates").mkdirs();
		if (installed) {
			// the tables that the install wizard creates
			try (ClassPathXmlApplicationContext db = new ClassPathXmlApplicationContext("/solvera-config/spring-config/core/spring-datasource.xml")) {
				new ResourceDatabasePopulator(new ClassPathResource("org/solvera/core/install/script/solvera_1.0.0_mysql.sql"))
						.execute(db.getBean(DataSource.class));
			}
			InstallInfo installInfo = new InstallInfo();
			installInfo.setInstallDate(new Date());
			installInfo.setSignature("test".getBytes());
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(webRoot, "WEB-INF/install.lok")))) {
				out.writeObject(installInfo);
			}
		}
		// The file: base makes the mock context resolve resource paths inside the temporary web
		// root.
		servletContext = new MockServletContext("file:" + webRoot.getAbsolutePath(), new DefaultResourceLoader());
		servletContext.addInitParameter("WEB_ROOT", webRoot.getAbsolutePath());
		servletContext.addInitParameter("contextConfigLocation", ROOT_CONFIG);
	}

	public SolveRaTestServer start() throws Exception {
		// The listener runs first so the root context is in place before the servlet builds the
		// MVC context on top of it.
		new SolveRaSpringListener().contextInitialized(new ServletContextEvent(servletContext));
		DispatcherServlet servlet = new DispatcherServlet();
		servlet.setContextConfigLocation(MVC_CONFIG);
		servlet.init(new MockServletConfig(servletContext, "solvera"));
		mvcContext = servlet.getWebApplicationContext();
		mvc = MockMvcBuilders.webAppContextSetup(mvcContext).build();
		return this;
	}
}
