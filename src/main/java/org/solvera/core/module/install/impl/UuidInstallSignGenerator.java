/*
 * Generates installation identifiers from random UUIDs.
 */
package org.solvera.core.module.install.impl;

import java.util.UUID;

import org.solvera.core.module.install.InstallSignGenerator;

public class UuidInstallSignGenerator implements InstallSignGenerator {

	@Override
	public byte[] generate() {
		// Yields the 36-character UUID text in the default charset, not 16 raw bytes.
		return UUID.randomUUID().toString().getBytes();
	}
}
