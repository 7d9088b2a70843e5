/*
 * Drives the admin console through the real MVC configuration of an installed test server, with
 * one server and MockMvc shared by the whole class. The class setup deletes the test module's
 * saved settings and resets the admin password to the install script's salted MD5 before reloading
 * the configuration, so tests start from the module defaults. Tests log in through login, which
 * leaves a MockHttpSession marked as a console session; the password test restores the admin
 * password in a finally block, since the test order is not fixed.
 */
package org.solvera.core.module.adminconsole.web;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solvera.core.Keys;
import org.solvera.core.module.ModuleState;
import org.solvera.core.module.config.ConfigHolder;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.SolveRaTestServer;
import org.solvera.core.web.console.menu.MenuItem;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The admin console through the real MVC configuration, on an installed web root.
 */
public class AdminConsoleTest {

	private static SolveRaTestServer server;
	private static MockMvc mvc;
	/**
	 * The encoded service code under which the test module's settings are stored and named in form
	 * fields.
	 */
	private static final String CONFIG_CODE = ConfigHolder.codeEncode("org.solvera.testmodule");

	@BeforeClass
	public static void start() throws Exception {
		server = new SolveRaTestServer(true).start();
		mvc = server.mvc;
		new SqlRunner().executeUpdate(new String[] { "DELETE FROM GT_CONFIG_DEPOSITORY WHERE SERVICE_CODE = '" + CONFIG_CODE + "'",
				"UPDATE GT_ADMINCONCOLE_USER SET ADMINPASSWORD = MD5('admin{adminconsoleuser}') WHERE ADMINLOGINNAME = 'admin'" });
		// Reloaded after the delete so the in-memory values match the now empty table.
		ConfigHolder.loadAllConfig();
	}

	private MockHttpSession login(String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The forward to console.jsp is asserted here, so a refused password fails the test at
		// this call rather than handing back a session that is not logged in.
		mvc.perform(post("/adminconsole/login").session(session).param("username", "admin").param("password", password))
				.andExpect(forwardedUrl("/WEB-INF/views/adminconsole/console.jsp"));
		return session;
	}

	@Test
	public void loginOpensTheConsoleWithTheModulesMenus() throws Exception {
		mvc.perform(get("/adminconsole/")).andExpect(forwardedUrl("/WEB-INF/views/adminconsole/index.jsp"));
		// This login sends no session; the model still lists the test module by name and maps it,
		// under the key meunmap, to its menu items.
		Map<?, ?> menus = (Map<?, ?>) mvc.perform(post("/adminconsole/login").param("username", "admin").param("password", "admin"))
				.andExpect(model().attribute("modelnamelist", hasItem("test module")))
				.andReturn().getModelAndView().getModel().get("meunmap");
		assertEquals("/test/menu", ((MenuItem[]) menus.get("test module"))[0].getUrl());
	}

	@Test
	public void wrongOrEmptyPasswordGivesTheLoginPageAgain() throws Exception {
		mvc.perform(post("/adminconsole/login").param("username", "admin").param("password", "wrong"))
				.andExpect(forwardedUrl("/WEB-INF/views/adminconsole/index.jsp")).andExpect(model().attribute("error", "用户名或密码错误"));
		// A missing password parameter gets the same message as a wrong one.
		mvc.perform(post("/adminconsole/login").param("username", "admin"))
				.andExpect(model().attribute("error", "用户名或密码错误"));
	}

	@Test
	public void visitorWithoutConsoleSessionIsSentToLogin() throws Exception {
		// Both a JSON call and a page are answered with a redirect to the login page.
		mvc.perform(get("/adminconsole/componentslist.json")).andExpect(redirectedUrl("/adminconsole/login"));
		mvc.perform(get("/adminconsole/module/main")).andExpect(redirectedUrl("/adminconsole/login"));
	}

	private static String storedPassword() {
		return (String) new SqlRunner().executeQuery("SELECT ADMINPASSWORD FROM GT_ADMINCONCOLE_USER WHERE ADMINLOGINNAME = 'admin'").get(0).get("ADMINPASSWORD");
	}

	@Test
	public void changedPasswordOpensTheConsole() throws Exception {
		// the install script's salted MD5 still opens the console, and is kept as BCrypt from then on
		new SqlRunner().executeUpdate(new String[] { "UPDATE GT_ADMINCONCOLE_USER SET ADMINPASSWORD = MD5('admin{adminconsoleuser}') WHERE ADMINLOGINNAME = 'admin'" });
		MockHttpSession session = login("admin");
		assertTrue(storedPassword().startsWith("$2a$"));
		// A second login checks that the BCrypt hash written by the first one is accepted.
		login("admin");
		// The new password is sent as the raw request body, not as a parameter.
		mvc.perform(post("/adminconsole/changeadminpassword").session(session).content("secret2")).andExpect(status().isOk());
		try {
			assertTrue(storedPassword().startsWith("$2a$"));
			login("secret2");
		} finally {
			// Restores the password admin that the other tests log in with, using the session that
			// is still logged in.
			mvc.perform(post("/adminconsole/changeadminpassword").session(session).content("admin"));
		}
	}

	@Test
	public void componentsListConfigAndChangeLog() throws Exception {
		MockHttpSession session = login("admin");
		mvc.perform(get("/adminconsole/componentslist.json").session(session))
				.andExpect(jsonPath("$.data[0].id").value("org.solvera.testmodule"))
				.andExpect(jsonPath("$.data[0].state").value("UNAUTHORIZED"));
		mvc.perform(get("/adminconsole/componentconfig.json").session(session).param("id", "org.solvera.testmodule"))
				.andExpect(jsonPath("$.data[*].code", hasItem("greeting")));
		mvc.perform(get("/adminconsole/componentchangelog.json").session(session).param("id", "org.solvera.testmodule"))
				.andExpect(jsonPath("$.data[0].version").value("1.1.0")).andExpect(jsonPath("$.data[2].version").value("1.0.0"));
	}

	@Test
	public void savedSettingIsKeptAndReadBackOverTheDefaults() throws Exception {
		MockHttpSession session = login("admin");
		mvc.perform(get("/adminconsole/module/main").session(session)).andExpect(forwardedUrl("/WEB-INF/views/config.jsp"));
		// The field name joins CONFIG_ITEM, the encoded code and the item code with #@#.
		String field = "CONFIG_ITEM#@#" + CONFIG_CODE + "#@#greeting";
		mvc.perform(post("/adminconsole/module/save").session(session).param(field, "changed"))
				.andExpect(forwardedUrl("/WEB-INF/views/config.jsp"));
		// The page form forwards back to config.jsp, while the JSON form answers with a client
		// message array.
		mvc.perform(post("/adminconsole/module/save.json").session(session).param(field, "changed"))
				.andExpect(jsonPath("$.clientmessagearray[0].message_text").value("执行成功"))
				.andExpect(jsonPath("$.clientmessagearray[0].message_severity").value("success"));
		assertEquals("changed", ConfigHolder.getConfigValue("org.solvera.testmodule", "greeting"));
		// the next load starts from the defaults and reads the saved value back
		ConfigHolder.loadAllConfig();
		assertEquals("changed", ConfigHolder.getConfigValue("org.solvera.testmodule", "greeting"));
		// a value that is not of the item's type is refused
		mvc.perform(post("/adminconsole/module/save.json").session(session).param("CONFIG_ITEM#@#" + CONFIG_CODE + "#@#size", "ten"))
				.andExpect(status().isInternalServerError());
		// The refused value leaves size at its default of 10.
		assertEquals(10, ConfigHolder.getConfigValue("org.solvera.testmodule", "size"));
		// a value that the database does not take is refused and not kept
		StringBuilder tooLong = new StringBuilder();
		// Appends ten characters while the length is at most 2000, so the loop stops at 2010
		// characters.
		while (tooLong.length() <= 2000) {
			tooLong.append("0123456789");
		}
		mvc.perform(post("/adminconsole/module/save.json").session(session).param(field, tooLong.toString()))
				.andExpect(status().isInternalServerError());
		// The failed save leaves the previous value in memory.
		assertEquals("changed", ConfigHolder.getConfigValue("org.solvera.testmodule", "greeting"));
	}

	@Test
	public void uploadedLicenceIsStoredAndModulesStayUnauthorized() throws Exception {
		MockHttpSession session = login("admin");
		File dir = new File(Keys.LIC_STORAGE_LOCATION);
		// The filter matches any name containing .lic, which also removes backups from earlier
		// runs, so exactly one backup is counted below.
		for (File lic : dir.listFiles((d, name) -> name.contains(".lic"))) {
			lic.delete();
		}
		File old = new File(dir, "old.lic");
		// createNewFile returns false when the file is left over, hence the isFile fallback.
		assertTrue(old.createNewFile() || old.isFile());
		String boundary = "solveraboundary";
		// A hand-built multipart body with CRLF line ends: one part named file, with file name
		// new.lic and the seven bytes licence as content.
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"new.lic\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nlicence\r\n--" + boundary + "--\r\n";
		mvc.perform(post("/adminconsole/uploadlic.json").session(session).contentType("multipart/form-data; boundary=" + boundary)
				.content(body.getBytes(StandardCharsets.UTF_8))).andExpect(jsonPath("$.success").value(true));
		assertTrue(new File(dir, "new.lic").isFile());
		assertTrue(!old.exists());
		// The old licence file is renamed to a name starting old.lic_bak_ rather than deleted.
		assertEquals(1, dir.list((d, name) -> name.startsWith("old.lic_bak_")).length);
		// Uploading this file does not change the module's state.
		assertEquals(ModuleState.UNAUTHORIZED, SolveRaContext.getModuleContext().getModule("org.solvera.testmodule").getModuleState());
	}

	@Test
	public void docsAndAssets() throws Exception {
		MockHttpSession session = login("admin");
		mvc.perform(get("/adminconsole/doc/admin").session(session)).andExpect(content().string(containsString("<h1>SolveRa Framework</h1>")));
		mvc.perform(get("/adminconsole/doc/demo").session(session)).andExpect(content().string(containsString("demo component")));
		// Documents and static files are served for names that exist; unknown ones give 404 below.
		mvc.perform(get("/adminconsole/asserts/demo/app.js").session(session)).andExpect(content().string(containsString("var demo = 1;")));
		mvc.perform(get("/adminconsole/doc/nothere").session(session)).andExpect(status().isNotFound());
		mvc.perform(get("/adminconsole/asserts/demo/none.js").session(session)).andExpect(status().isNotFound());
	}
}
