/*
 * Wizard step that copies the database type, driver, URL, user and password from the request into
 * the install parameters, then leads to the system parameter step.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class DatabaseStepInfo implements StepInfo {
	private StepInfo previousStep;
	private StepInfo nextStep;
	public DatabaseStepInfo(StepInfo previousStep){
		this.previousStep = previousStep;
		// Created eagerly and reused, so each nextStepInfo call returns the same instance, which
		// points back at this step.
		this.nextStep = new SystemParameterStepInfo(this);
	}
	@Override
	public String pageCode() {
		return "installStep_2_1";
	}

	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		// Missing request fields become null values on the parameters; nothing is validated here.
		String databaseType = request.getParameter("databaseType");
		parameter.setDatabaseType(databaseType);
		parameter.setDatabaseDriver(request.getParameter("databaseDriver"));
		parameter.setDatabaseUrl(request.getParameter("databaseUrl"));
		parameter.setDatabaseUser(request.getParameter("databaseUser"));
		parameter.setDatabasePassword(request.getParameter("databasePassword"));
	}

	@Override
	public StepInfo nextStepInfo() {
		return nextStep;
	}

	@Override
	public StepInfo previousStepInfo() {
		return previousStep;
	}

	@Override
	public boolean checkProvision() {
		return true;
	}

}
