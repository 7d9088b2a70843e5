/*
 * Supplies defaults for a local module: no module dependencies, platform version 1.0.0, an id
 * taken from the implementing class's package and a code from that id's last segment. version()
 * reads the module version once from the jar's Maven pom.properties, found through groupId() and
 * artifactId(), and caches it in the version field; checkUpdate compares that version with the one
 * stored in the database.
 */
package org.solvera.core.module;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.web.SolveRaContext;

/**
 * LocalModuleAdapter is Recommend Implement  
 * 
 */
public abstract class LocalModuleAdapter implements LocalModule {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -9059964486995032803L;
	/**
	 * Filled in lazily by version(); once set, it is returned without rereading the properties
	 * file.
	 */
	protected Version version;

	@Override
	public Version dependencyVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public DependencyModule[] dependencyModules() {
		return new DependencyModule[] {};
	}

	@Override
	public boolean checkUpdate(Version dbVersion) {
		// Delegates to Version.largeTo, so the result depends on version() being resolvable.
		return version().largeTo(dbVersion);
	}

	@Override
	public URL checkVersionUrl() {
		return null;
	}

	@Override
	public String id() {
		return this.getClass().getPackage().getName();
	}

	@Override
	public void beforeInstall() {
	}

	@Override
	public void afterInstall() {
	}

	@Override
	public String description() {
		return "";
	}

	/**
	 * The loop stops at the first table found, so this returns true when any listed table exists,
	 * and also when no names are given.
	 */
	protected boolean tableExist(String... tableNames) {
		SqlRunner sqlRunner = new SqlRunner();
		SupportedDatabase databaseType = SolveRaContext.getDatabaseType();
		boolean isExist = true;
		for (String tableName : tableNames) {
			List<LinkedHashMap<String, Object>> tables = sqlRunner.executeQuery(databaseType.checkTable(tableName));
			isExist = tables.size() > 0;
			if (isExist) {
				break;
			}
		}
		return isExist;
	}

	@Override
	public String code() {
		// For an id of "org.solvera.plugin.crm" this yields "crm"; an id with no dots is returned
		// whole.
		String[] packageNames = id().split("\\.");
		return packageNames[packageNames.length - 1];
	}

	@Override
	public List<Version> historyVersions() {
		return null;
	}

	@Override
	public Version version() {
		if (version != null) {
			return version;
		} else {
			if (groupId() == null || artifactId() == null) {
				throw new RuntimeException("please check method groupId and artifactId has correct define in ComponentPlugin.java");
			}
			String versionStr = "";
			try {
				String pomPath = "/META-INF/maven/" + groupId() + "/" + artifactId() + "/pom.properties";
				Properties props = new Properties();
				try (InputStream resourceAsStream = this.getClass().getResourceAsStream(pomPath)) {
					props.load(resourceAsStream);
				}
				versionStr = props.getProperty("version");
				// Uppercasing first lets both "1.2.0-snapshot" and "1.2.0-SNAPSHOT" reduce to
				// "1.2.0".
				versionStr = versionStr.toUpperCase().replace("-SNAPSHOT", "");
				version = new Version().parse(versionStr);
			} catch (Exception e) {// maven info lost
				// If the properties file is missing or has no version property, versionStr stays
				// empty or null and this throws; a version string that is present but fails to
				// parse falls back to 9.9.9.
				if (versionStr == null || "".equals(versionStr)) {
					throw new RuntimeException("your project is not a maven jar project,please define version method yourself", e);
				} else {
					version = new Version(9, 9, 9);
				}
			}
		}
		return version;
	}
	
	public String groupId(){
		return null;
	}
	
	public String artifactId(){
		return null;
	}
}
