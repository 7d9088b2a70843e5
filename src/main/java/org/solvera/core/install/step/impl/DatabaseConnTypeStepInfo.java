/*
 * Wizard step that records the chosen database connection type and uses it to pick the next step,
 * which is either a parameter-based database step or a JNDI step.
 */
package org.solvera.core.install.step.impl;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.step.StepInfo;

public class DatabaseConnTypeStepInfo implements StepInfo {
	private StepInfo previousStep;
	private InstallParameter parameter;
	public DatabaseConnTypeStepInfo(StepInfo previousStep){
		this.previousStep = previousStep;
	}
	@Override
	public String pageCode() {
		return "installStep_2";
	}

	@Override
	public void saveParameters(InstallParameter parameter,
			HttpServletRequest request) {
		// Kept so nextStepInfo can branch on the saved type; until a save happens it stays null.
		this.parameter = parameter;
		String dbConnType = request.getParameter("dbConnType");
		parameter.setDbConnType(dbConnType);
	}

	@Override
	public boolean checkProvision() {
		return true;
	}

	@Override
	public StepInfo nextStepInfo() {
		// With no saved parameters, the step defaults to the parameter-based database step; each
		// call builds a fresh instance.
		if(parameter==null){
			return new DatabaseStepInfo(this);//默认添加数据库参数
		}
		String dbConnType = parameter.getDbConnType();
		if("Parameter".equals(dbConnType)){
			return new DatabaseStepInfo(this);//添加数据库参数
		}else if("Jndi".equals(dbConnType)){
			return new DatabaseJndiStepInfo(this);//添加数据库jndi
		}else{//都没选择
			throw new RuntimeException("参数错误，请按照正常步骤进行安装");
		}
		
	}

	@Override
	public StepInfo previousStepInfo() {
		return previousStep;
	}

}
