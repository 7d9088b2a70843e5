package testmodule;

import org.solvera.core.module.LocalModuleAdapter;
import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Developer;
import org.solvera.core.module.infofield.Version;

/** A module whose dependency is missing (outside org.solvera, so that no scan loads it). */
public class BrokenModule extends LocalModuleAdapter {

	private static final long serialVersionUID = 1L;

	@Override
	public String name() {
		return "broken module";
	}

	@Override
	public Version version() {
		return new Version(1, 0, 0);
	}

	@Override
	public DependencyModule[] dependencyModules() {
		return new DependencyModule[] { new DependencyModule("org.solvera.nosuchmodule", new Version(1, 0, 0)) };
	}

	@Override
	public Developer[] developers() {
		return new Developer[0];
	}

	@Override
	public boolean checkInstall() {
		return true;
	}

	@Override
	public boolean checkStatus() {
		return true;
	}
}
