/*
 * Registers a Spring dispatcher bean with service code "defaultDispathService" and version 1_0_0;
 * its processing returns null, so doAction yields a null data entry.
 */
package org.solvera.core.service.impl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service("org.solvera.core.service.impl.DefaultDispathcerServiceImpl")
public class DefaultDispathcerServiceImpl extends DispatcherAbstractServiceImpl {

	@Override
	public String getServiceCode() {
		return "defaultDispathService";
	}

	@Override
	public String getVersion() {
		// Must be three underscore-separated integers, because both the version loader and
		// support() parse it that way.
		return "1_0_0";
	}

	@Override
	protected Object doProcess(HttpServletRequest request) {
		return null;
	}

}
