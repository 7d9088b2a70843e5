/*
 * Builds a message with a title, text and severity for the client, and places it in a Spring Model
 * or ModelAndView under one shared key. Every static helper funnels into createClientMessage. The
 * success helpers fix the title to an empty string and the severity to success. Both model types
 * store attributes by key, so a second call on the same model replaces the first message instead
 * of adding to it.
 */
package org.solvera.core.web.json;

import org.springframework.ui.Model;
import org.springframework.web.servlet.ModelAndView;

/**
 * 返回客户端展示的消息
 */
public class ClientMessage {
	
	/**
	 * The constant name becomes the stored severity string through toString. For example, warning
	 * is stored as "warning".
	 */
	public enum severity_level{
		  success,
		 info,
		 warning,
		 error
	};
	
	private String message_text;
	
	private String message_title;

	private String message_severity;

	/**
	 * This key has the same name as the array field in JsonObject, but these helpers store a
	 * single ClientMessage under it.
	 */
	public static final String Model_KEY = "clientmessagearray";
	
	public String getMessage_text() {
		return message_text;
	}
	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	public String getMessage_title() {
		return message_title;
	}	

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_severity() {
		return message_severity;
	}

	public void setMessage_severity(String message_severity) {
		this.message_severity = message_severity;
	}

	/**
	 * 向客户端返回消息，该消息会返回到客户端作为视图展示
	 * @param model
	 * @param title
	 * @param text
	 * @param level
	 */
	public static void addClientMessage(Model model,String title,String text,severity_level level){
		// level must not be null, since createClientMessage calls toString on it.
		model.addAttribute(Model_KEY, createClientMessage(title, text, level));
	}
	
	/**
	 * 添加成功响应结果，执行成功
	 * @param model
	 */
	public static void addOptSuccessClientMessage(Model model){
		// Falls back to the default success text, the same default that ClientSuccessMessage
		// declares.
		addOptSuccessClientMessage(model,"执行成功");
	}

	/**
	 * 添加成功响应结果，执行成功
	 * @param model
	 */
	public static void addOptSuccessClientMessage(Model model,String text){
		addClientMessage(model, "", text, severity_level.success);
	}

	/**
	 * 向客户端返回消息，该消息会返回到客户端作为视图展示
	 * @param mav
	 * @param title
	 * @param text
	 * @param level
	 */
	public static void addClientMessage(ModelAndView mav,String title,String text,severity_level level){
		mav.addObject(Model_KEY, createClientMessage(title, text, level));
	}
	
	/**
	 * 添加成功响应结果，执行成功
	 * @param mav
	 */
	public static void addOptSuccessClientMessage(ModelAndView mav){
		addOptSuccessClientMessage(mav,"执行成功");
	}

	/**
	 * 添加成功响应结果，执行成功
	 * @param mav
	 */
	public static void addOptSuccessClientMessage(ModelAndView mav,String text){
		addClientMessage(mav, "", text, severity_level.success);
	}

	
	/**
	 * Calls the setters on a fresh instance each time, so no message object is shared between
	 * models.
	 */
	private static ClientMessage createClientMessage(String title,String text,severity_level level){
		 ClientMessage clientmessage  = new ClientMessage();
		 clientmessage.setMessage_severity(level.toString());
		 clientmessage.setMessage_text(text);
		 clientmessage.setMessage_title(title);
		 return clientmessage;
	}
}
