/*
 * Wizard step that collects nothing from the request and leads to the install confirmation step,
 * which it creates once in its constructor and links back to itself.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class SystemParameterStepInfo implements StepInfo{
	private StepInfo previousStep;
	private StepInfo nextStep;
	public SystemParameterStepInfo(StepInfo previousStep){
		this.previousStep = previousStep;
		this.nextStep = new InstallConfirmStepInfo(this);
	}
	@Override
	public String pageCode() {
		return "installStep_3";
	}

	/**
	 * Leaves the install parameters unchanged for this page.
	 */
	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		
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
