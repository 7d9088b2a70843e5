/*
 * Serializable response envelope that carries a payload, a success flag, an error message, client
 * messages, token details and a resource code. Both constructors start with success set to true,
 * so a failure has to be marked with setSuccess(false). Any other field stays null until its
 * setter is called.
 */
package org.solvera.core.web.json;

import java.io.Serializable;

/**
 * 这是json对象
 */
public class JsonObject implements Serializable {

    private static final long serialVersionUID = -7545124099439312797L;

    /**
     * json 对象
     */
    private Object data;

    /**
     * 信息 如果false那么此值有错误信息
     */
    private String message;

    /**
     * 是否成功,默认true
     */
    private boolean success;

    /**
     * 在控制台展示你想向用户传递的消息
     */
    private ClientMessage[] clientmessagearray;

    private TokenMessage tokenmessage;

    private String resourceCode;

    public TokenMessage getTokenmessage() {
        return tokenmessage;
    }

    public void setTokenmessage(TokenMessage tokenmessage) {
        this.tokenmessage = tokenmessage;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public ClientMessage[] getClientmessagearray() {
        return clientmessagearray;
    }

    public void setClientmessagearray(ClientMessage[] clientmessagearray) {
        this.clientmessagearray = clientmessagearray;
    }

    /**
     * Replaces any existing message array with a one-element array. The severity is info here,
     * whereas the ClientMessage success helpers use success.
     */
    public void setClientSuccessmsg(String text) {
        ClientMessage clientmessage = new ClientMessage();
        clientmessage.setMessage_severity(ClientMessage.severity_level.info
                .toString());
        clientmessage.setMessage_text(text);
        clientmessage.setMessage_title("");
        this.clientmessagearray = new ClientMessage[]{clientmessage};
    }

    public JsonObject() {
        // Delegates to the data constructor, so a no-arg instance also starts with success true
        // and null data.
        this(null);
    }

    /**
     * 有data build好jsonobj
     *
     * @param data
     */
    public JsonObject(Object data) {
        this.data = data;
        this.success = true;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        // A null message is read back as an empty string, although the field itself still holds
        // null.
        if (this.message == null)
            return "";
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }
}
