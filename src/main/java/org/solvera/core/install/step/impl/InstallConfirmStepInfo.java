/*
 * Final wizard step: it saves nothing and has no next step, so a null from nextStepInfo marks the
 * end of the chain.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class InstallConfirmStepInfo implements StepInfo{
	private StepInfo previousStep;
	public InstallConfirmStepInfo(StepInfo previousStep){
		this.previousStep = previousStep;
	}
	@Override
	public String pageCode() {
		return "installConfirm";
	}

	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		
	}

	@Override
	public StepInfo nextStepInfo() {
		// Null tells callers there is no further page after confirmation.
		return null;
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
