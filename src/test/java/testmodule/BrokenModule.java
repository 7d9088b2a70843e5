package testmodule;

import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Version;
import org.solvera.testmodule.TestModule;

/** A module whose dependency is missing (outside org.solvera, so that no scan loads it). */
public class BrokenModule extends TestModule {

	/**
	 * All else is inherited from TestModule, so only the name and the dependency differ.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String name() {
		return "broken module";
	}

	@Override
	public DependencyModule[] dependencyModules() {
		// No module provides org.solvera.nosuchmodule, so this dependency cannot be met.
		return new DependencyModule[] { new DependencyModule("org.solvera.nosuchmodule", new Version(1, 0, 0)) };
	}
}
