/*
 * Offers two configuration items: greeting with default "hello" as String, and size with default
 * "10" as Integer. Defaults are given as strings beside the type they convert to.
 */
package org.solvera.testmodule;

import java.util.Arrays;
import java.util.List;

import org.solvera.core.module.config.ConfigItem;
import org.solvera.core.module.config.Configurable;
import org.springframework.stereotype.Component;

/** A Configurable bean of the tests' module. */
@Component
public class TestConfig implements Configurable {

	@Override
	public List<ConfigItem> initConfig() {
		return Arrays.asList(new ConfigItem("greeting", "hello", String.class), new ConfigItem("size", "10", Integer.class));
	}
}
