/*
 * Handles exceptions raised by controllers: it answers with HTTP 500 and places in the model a
 * JsonObject holding one error-severity ClientMessage, then returns a fixed view name.
 */
package org.solvera.core.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.web.json.ClientMessage;
import org.solvera.core.web.json.JsonObject;
import org.springframework.http.HttpStatus;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 异常捕获
 */
@ControllerAdvice
public class SolveRaControllerAdvice {

	Log logger = LogFactory.getLog(getClass());

	/**
	 * Exception捕获 500错误
	 */
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	@ExceptionHandler({ Throwable.class })
	public String defaultErrorHandler(Model model, HttpServletRequest req,
			Exception e) throws Exception {
		JsonObject json = new JsonObject();
		ClientMessage clientmessage = new ClientMessage();
		// Exceptions carrying their own message pass it to the client and are not logged; all
		// others are logged with their stack trace and get the generic "retry" text.
		if (e instanceof ISolveraExceptionMsg) {
			clientmessage
					.setMessage_text(((ISolveraExceptionMsg) e).getExceptionMsg());
		} else {
			logger.error("solvera error", e);
			clientmessage
					.setMessage_text("系统操作错误，请重试");
		}
		clientmessage.setMessage_severity(ClientMessage.severity_level.error.toString());
		clientmessage.setMessage_title("");
		json.setClientmessagearray(new ClientMessage[]{clientmessage});
		// Stored under the class-derived name "jsonObject".
		model.addAttribute(json);
		return "";
	}
}
