/*
 * Checks start-up on an installed web root and several pieces the start-up uses, with one server
 * started for the whole class. Some tests read the static state that server's listener filled
 * through SolveRaContext; others build their own ModuleContext, run the ScriptInstaller against
 * the shared database, round-trip InstallInfo through the file and database managers, register
 * module access rules, and capture the version line and System.out logging.
 */
package org.solvera.core.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.impl.DatabaseInstallInfoManager;
import org.solvera.core.install.impl.FileInstallInfoManager;
import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.ModuleDescription;
import org.solvera.core.module.ModuleState;
import org.solvera.core.module.bizmodule.BizModulePostProcessor;
import org.solvera.core.module.component.ComponentContext;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.module.install.ScriptInstaller;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.module.loader.ModuleLoader;
import org.solvera.core.module.protectedoperate.ProtectedResource;
import org.solvera.core.module.protectedoperate.ProtectedResourceContext;
import org.solvera.core.service.IModuleAccessConfig;
import org.solvera.testmodule.TestModule;
import org.solvera.utils.DateUtils;

import testmodule.BrokenModule;

/**
 * Start-up on an installed web root: the listener loads the modules and rewrites the install info.
 */
public class StartupTest {

	private static SolveRaTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new SolveRaTestServer(true).start();
	}

	@Test
	public void listenerLoadsModulesAndCountsTheStart() {
		assertTrue(SolveRaContext.isInstalled());
		// A fresh web root started once, so the install info the listener rewrote records a start
		// count of 1.
		assertEquals(1, new FileInstallInfoManager().readInstallInfo().getStartupNum().intValue());
		Module module = SolveRaContext.getModuleContext().getModule("org.solvera.testmodule");
		// the licence stand-in refuses every module
		assertEquals(ModuleState.UNAUTHORIZED, module.getModuleState());
		// The install info stores the last loaded modules' state as text.
		assertEquals("UNAUTHORIZED", SolveRaContext.getInstallInfo().getLastLoadedModules()[0].getState());
		// The controller's class name finds its protected resource, with its name and path.
		ProtectedResource resource = ProtectedResourceContext.getModuleResource("org.solvera.core.safetykey.web.SafetyKeyInHttpSessionController");
		assertEquals("baseframe.safetykey", resource.getName());
		assertEquals("/open/safetykey", resource.getResourcePath());
	}

	/** A module that another host runs: its description is not a LocalModule. */
	static class RemoteModule implements ModuleDescription {
		private static final long serialVersionUID = 1L;

		public String name() {
			return "remote module";
		}

		public String id() {
			return "org.solvera.remote";
		}

		public Version version() {
			return new Version(1, 0, 0);
		}

		public List<Version> historyVersions() {
			return null;
		}

		public String description() {
			return "";
		}

		public String code() {
			return "remote";
		}
	}

	@Test
	public void missingDependencyGivesDependentError() {
		ModuleContext context = new ComponentContext();
		// The lambda is cast so it becomes a ModuleLoader; this loader gives two local modules.
		context.addModuleLoader((ModuleLoader) () -> new Module[] { new Module(new TestModule()), new Module(new BrokenModule()) });
		// a module whose description is not a LocalModule is kept as a remote module
		Module remote = new Module(new RemoteModule());
		context.addModuleLoader((ModuleLoader) () -> new Module[] { remote });
		// Called after both loaders are added so it sees all three modules.
		context.initContext();
		// The module with id testmodule ends DEPENDENT_ERROR, while the test module itself reaches
		// UNAUTHORIZED.
		assertEquals(ModuleState.DEPENDENT_ERROR, context.getModule("testmodule").getModuleState());
		assertEquals(ModuleState.UNAUTHORIZED, context.getModule("org.solvera.testmodule").getModuleState());
		assertArrayEquals(new Module[] { remote }, context.getAllRemoteModules());
		// The remote module is kept out of the local list, which holds just the two from the first
		// loader.
		assertEquals(2, context.getAllLocalModules().length);
	}

	@Test
	public void scriptInstallerRunsInstallScriptsAndWritesUpgradeScripts() throws Exception {
		SqlRunner sqlRunner = new SqlRunner();
		// Dropped first so the row read below can only come from the install script just run.
		sqlRunner.executeUpdate(new String[] { "DROP TABLE IF EXISTS GT_TEST_MODULE" });
		ScriptInstaller installer = new ScriptInstaller();
		installer.doInstall(new TestModule());
		assertEquals("installed", sqlRunner.executeQuery("SELECT ID FROM GT_TEST_MODULE").get(0).get("ID"));

		// Today's upgrade file in the working directory, named with the date as yyyyMMdd; it is
		// deleted before and after so a leftover file cannot pass or stay behind.
		File upgradeFile = new File(System.getProperty("user.dir"), "upgrade_" + DateUtils.formatDate(new Date(), "yyyyMMdd") + "_mysql.sql");
		upgradeFile.delete();
		try {
			// upgrade.isAuto=false: the scripts since 1.0.0 are written out, oldest first, not run
			installer.doUpdate(new Version(1, 0, 0), new TestModule());
			String written = new String(Files.readAllBytes(upgradeFile.toPath()), StandardCharsets.UTF_8);
			// NAME_101 must appear after the start of the file, and NAME_110 after it.
			assertTrue(written.indexOf("NAME_101") > 0 && written.indexOf("NAME_110") > written.indexOf("NAME_101"));
			// The first row still has a single column, so the written scripts were not run.
			assertEquals(1, sqlRunner.executeQuery("SELECT * FROM GT_TEST_MODULE").get(0).size());
		} finally {
			upgradeFile.delete();
		}
		try {
			sqlRunner.executeQuery("SELECT * FROM GT_NO_SUCH_TABLE");
			fail();
		} catch (RuntimeException e) {
			// A failing query reaches the caller as a RuntimeException wrapping the SQLException.
			assertTrue(e.getCause() instanceof SQLException);
		}
	}

	@Test
	public void installInfoManagersWriteAndRead() {
		InstallInfo installInfo = new InstallInfo();
		installInfo.setInstallDate(new Date());
		installInfo.setLastLoadedModules(SolveRaContext.getModuleContext().getAllLocalModules());

		FileInstallInfoManager fileManager = new FileInstallInfoManager();
		fileManager.writeInstallInfo(installInfo);
		assertEquals("org.solvera.testmodule", fileManager.readInstallInfo().getLastLoadedModules()[0].getId());

		DatabaseInstallInfoManager databaseManager = new DatabaseInstallInfoManager();
		// Emptying the table makes checkInstall false; the write below makes it true.
		new SqlRunner().executeUpdate(new String[] { "DELETE FROM GT_SOLVERA_INSTALL_INFO" });
		assertFalse(databaseManager.checkInstall());
		databaseManager.writeInstallInfo(installInfo);
		assertTrue(databaseManager.checkInstall());
		InstallInfo read = databaseManager.readInstallInfo();
		// The start count survives the round trip through the database.
		assertEquals(installInfo.getStartupNum(), read.getStartupNum());
		assertEquals("org.solvera.testmodule", read.getLastLoadedModules()[0].getId());
	}

	/** An access config of the module "crm" that gives one APP url. */
	private static IModuleAccessConfig crmAccess(String url) {
		return new IModuleAccessConfig() {
			public String getModuleCode() {
				return "crm";
			}

			public Map<ModuleAccessType, List<String>> initAccessUrlRule() {
				return Collections.singletonMap(ModuleAccessType.APP, Arrays.asList(url));
			}
		};
	}

	@Test
	public void bizModuleAccessRuleFindsTheModuleOfAUrl() {
		// Calling postProcessBeforeInitialization directly registers the config's urls; a match
		// gives true, the module code and the access type, and no match gives false alone.
		new BizModulePostProcessor().postProcessBeforeInitialization(crmAccess("/crm/list"), "crmAccess");
		assertArrayEquals(new Object[] { true, "crm", IModuleAccessConfig.ModuleAccessType.APP }, BizModulePostProcessor.getAccessRule("/crm/list"));
		assertArrayEquals(new Object[] { false }, BizModulePostProcessor.getAccessRule("/crm/other"));
		// a second config of the same module adds its urls of the same access type
		new BizModulePostProcessor().postProcessBeforeInitialization(crmAccess("/crm/other"), "crmMoreAccess");
		assertArrayEquals(new Object[] { true, "crm", IModuleAccessConfig.ModuleAccessType.APP }, BizModulePostProcessor.getAccessRule("/crm/list"));
		assertArrayEquals(new Object[] { true, "crm", IModuleAccessConfig.ModuleAccessType.APP }, BizModulePostProcessor.getAccessRule("/crm/other"));
	}

	@Test
	public void mainPrintsTheVersionAndSysOutGoesToTheLog() {
		// Saved so the finally block can put the original stream back, which also ends any
		// redirect made in between.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Collects the messages logged under the LogPrintStream class name.
		Logger.getLogger(LogPrintStream.class.getName()).addHandler(handler);
		try {
			System.setOut(new PrintStream(printed, true));
			SolveRaContext.main(new String[0]);
			assertEquals("Copyright 2015 (c) SolveRaFramework. Powered by Solvera. version: 1.0.0", printed.toString().trim());
			SolveRaContext.enabledSysOutLog();
			// After enabledSysOutLog, a plain println reaches that logger.
			System.out.println("to the log");
			assertTrue(logged.contains("to the log"));
		} finally {
			System.setOut(out);
			// The handler is removed so it does not keep collecting in later tests.
			Logger.getLogger(LogPrintStream.class.getName()).removeHandler(handler);
		}
	}
}
