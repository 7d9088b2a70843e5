/*
 * First wizard step: it stores the chosen language, has no previous step, and starts the forward
 * chain by building the provision step.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class WelcomeStepInfo implements StepInfo{
	private StepInfo nextStep;
	public WelcomeStepInfo(){
		this.nextStep = new ProvisionStepInfo(this);
	}
	@Override
	public String pageCode() {
		return "installWelcome";
	}
	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		String language = request.getParameter("language");
		parameter.setLanguage(language);
	}
	@Override
	public StepInfo nextStepInfo() {
		return nextStep;
	}
	@Override
	public StepInfo previousStepInfo() {
		return null;
	}
	/**
	 * This step reports false, unlike the other steps shown, which all report true; it comes
	 * before the provision page.
	 */
	@Override
	public boolean checkProvision() {
		return false;
	}

}
