/*
 * Walks the install wizard on a web root without install info, posting each page's code and action
 * in one session, through both connection-type branches and back steps, then checks what the
 * install left behind.
 */
package org.solvera.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;

import org.junit.Test;
import org.solvera.core.module.install.SqlRunner;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The install wizard walked page by page through the real controller and configuration.
 */
public class InstallWizardTest {

	private SolveRaTestServer server;
	/**
	 * One session for the whole walk, so choices made on earlier pages carry over to later steps.
	 */
	private MockHttpSession session = new MockHttpSession();

	private ResultActions step(String code, String actionType, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request = post("/install/installWizard")
				.session(session).param("code", code).param("actionType", actionType);
		// Extra arguments are read as name, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return server.mvc.perform(request);
	}

	private static String page(String name) {
		return "/WEB-INF/install/" + name + ".jsp";
	}

	@Test
	public void wizardWalksBothBranchesAndInstalls() throws Exception {
		server = new SolveRaTestServer(false).start();
		assertTrue(!SolveRaContext.isInstalled());
		// Dropped first so the empty count after install shows the install created the table.
		new SqlRunner().executeUpdate(new String[] { "DROP TABLE IF EXISTS GT_AUDIT_LOG" });

		server.mvc.perform(get("/install/installWizard")).andExpect(forwardedUrl(page("installWelcome")));
		step("installWelcome", "next", "language", "en_US").andExpect(forwardedUrl(page("installStep_1")));
		step("installStep_1", "next", "provision", "accept").andExpect(forwardedUrl(page("installStep_2")));
		// no connection type chosen: refused
		server.mvc.perform(post("/install/installWizard.json").session(session).param("code", "installStep_2").param("actionType", "next"))
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.clientmessagearray[0].message_severity").value("error"));
		step("installStep_2", "next", "dbConnType", "Jndi").andExpect(forwardedUrl(page("installStep_2_2")));
		// previous from the JNDI page goes back to the welcome page; the walk then posts step 2
		// again for the other branch.
		step("installStep_2_2", "previous", "databaseJndi", "java:comp/env/jdbc/solvera").andExpect(forwardedUrl(page("installWelcome")));
		step("installStep_2", "next", "dbConnType", "Parameter").andExpect(forwardedUrl(page("installStep_2_1")));
		step("installStep_2_1", "next", "databaseType", "mysql", "databaseUrl", "jdbc:mariadb://localhost/test")
				.andExpect(forwardedUrl(page("installStep_3")));
		step("installStep_3", "next").andExpect(forwardedUrl(page("installConfirm")));
		// previous from the confirm page leads back to step 1; next then runs the install.
		step("installConfirm", "previous").andExpect(forwardedUrl(page("installStep_1")));
		step("installConfirm", "next").andExpect(forwardedUrl(page("installResult")));

		// The install writes its lock file into the web root.
		assertTrue(new File(server.webRoot, "WEB-INF/install.lok").isFile());
		assertEquals(0L, new SqlRunner().executeQuery("SELECT COUNT(*) AS N FROM GT_AUDIT_LOG").get(0).get("N"));
		assertEquals(1L, new SqlRunner().executeQuery("SELECT COUNT(*) AS N FROM GT_ADMINCONCOLE_USER WHERE ADMINLOGINNAME = 'admin'").get(0).get("N"));
		// Once installed, opening the wizard gives the installed page.
		server.mvc.perform(get("/install/installWizard")).andExpect(forwardedUrl(page("installed")));
	}
}
