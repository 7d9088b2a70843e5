/*
 * Contract for producing the raw bytes of an installation identifier.
 */
package org.solvera.core.module.install;

/**
 * 安装标识生成器
 */
public interface InstallSignGenerator {
	byte[] generate();
}
