/*
 * One install-wizard page: it names its page, copies request values into shared parameters, and
 * links to neighbouring steps.
 */
package org.solvera.core.install.step;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;

public interface StepInfo {
	String pageCode();
	void saveParameters(InstallParameter parameter, HttpServletRequest request);
	boolean checkProvision();
	
	StepInfo nextStepInfo();
	StepInfo previousStepInfo();
}
