/*
 * Wizard step that stores the submitted JNDI name on the install parameters and leads to the
 * system parameter step, whose instance it builds when constructed.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class DatabaseJndiStepInfo implements StepInfo{
	private StepInfo previousStep;
	private StepInfo nextStep;
	public DatabaseJndiStepInfo(StepInfo previousStep){
		this.previousStep = previousStep;
		// Built once here, so moving back and forward returns the same next-step object.
		this.nextStep = new SystemParameterStepInfo(this);
	}
	@Override
	public String pageCode() {
		return "installStep_2_2";
	}

	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		parameter.setDatabaseJndi(request.getParameter("databaseJndi"));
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
