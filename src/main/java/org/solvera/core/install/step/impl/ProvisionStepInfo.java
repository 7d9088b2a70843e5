/*
 * Wizard step that records whether the provision was accepted and leads to the connection type
 * step, which it builds once when constructed.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class ProvisionStepInfo implements StepInfo {
	private StepInfo previousStep;
	private StepInfo nextStep;

	public ProvisionStepInfo(StepInfo previousStep) {
		this.previousStep = previousStep;
		// Passing this lets the next step navigate back here.
		this.nextStep = new DatabaseConnTypeStepInfo(this);
	}

	@Override
	public String pageCode() {
		return "installStep_1";
	}

	@Override
	public void saveParameters(InstallParameter parameter, HttpServletRequest request) {
		String agreeProvision = request.getParameter("provision");
		if (agreeProvision == null) {
			parameter.setAgreeProvision(false);
		}
		// Only the exact value "accept" counts as agreement; a missing or different value stores
		// false.
		parameter.setAgreeProvision("accept".equals(agreeProvision));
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
