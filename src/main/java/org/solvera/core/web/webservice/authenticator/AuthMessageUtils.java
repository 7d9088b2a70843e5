/*
 * Writes and reads a SOAP header block named Authentication, whose children UserName, Password and
 * ServiceUrl all carry the prefix "solvera". The client handler writes it with writeAuthMessage,
 * and the server handler reads it back with readAuthMessage. Reading matches elements by their
 * prefixed name, such as "solvera:UserName", so both sides rely on that exact prefix and not only
 * on the namespace. Any missing part found while reading raises the same RuntimeException through
 * hasException.
 */
package org.solvera.core.web.webservice.authenticator;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>类名：AuthMessageUtils</p>
 * <p>功能说明：进行SOAP 验证消息的读、写操作</p>
 */
public class AuthMessageUtils {
	
    private static final String PREFIX = "solvera";  
    /**
     * Qualified name of the header element that wraps the three credential children.
     */
    private static final QName name = new QName("http://www.solvera.org/", "Authentication", PREFIX);  
  
    private static final String USERNAME = "UserName";  
    private static final String PASSWORD = "Password";  
  
    private static final String SERVICE_URL = "ServiceUrl";
    
    
    /** 
     * 
     * <p>函数名： writeAuthMessage</p>
     * <p>功能描述： 重写SOAP消息头部</p>
     * @param message：原SOAPMessage消息
     * @param serviceUrl：访问的服务URL地址
     * @param user：SOAP验证用户
     * @throws SOAPException
     */  
    public static void writeAuthMessage(SOAPMessage message,URL serviceUrl, SOAPUser user)  
            throws SOAPException {  
        SOAPHeader header = message.getSOAPHeader();  
        // Messages without a header get one added to their envelope before the block is written.
        if ( header == null) {  
            SOAPEnvelope env = message.getSOAPPart().getEnvelope();  
            header = env.addHeader();  
        }  
  
        // Add header element   
        SOAPHeaderElement headerElement = header.addHeaderElement(name);  
  
        // Children use the same prefix as the parent, which is what readAuthMessage matches on.
        SOAPElement necessaryChild = headerElement.addChildElement(USERNAME, PREFIX);  
        necessaryChild.addTextNode(user.getUserName());  
  
        necessaryChild = headerElement.addChildElement(PASSWORD, PREFIX);  
        necessaryChild.addTextNode(user.getPassword());  
        
        necessaryChild = headerElement.addChildElement(SERVICE_URL, PREFIX);  
        // Requires a non-null serviceUrl.
        necessaryChild.addTextNode(serviceUrl.toString());  
  
        // Commits the header changes to the message.
        message.saveChanges();  
    }  
  
    /** 
     * 
     * <p>函数名：readAuthMessage</p>
     * <p>功能描述：读取SOAP消息头部</p>
     * @param message：待读取SOAP消息
     * @return SOAPUser：用户对象
     * @throws SOAPException
     */  
    public static SOAPUser readAuthMessage(SOAPMessage message)  
            throws SOAPException {  
        SOAPHeader header = message.getSOAPHeader();  
        hasException(header == null );  
  
        // Matches by node name, so a block written under another prefix for the same namespace is
        // not found.
        NodeList nodeList = header.getElementsByTagName(getTagName("Authentication"));  
        hasException(nodeList == null || nodeList.getLength() == 0);  
        // Only the first Authentication element is read; any further ones are ignored.
        Node auth = nodeList.item(0);  
  
        nodeList = auth.getChildNodes();  
        // Fewer than two child nodes is rejected; the count includes every child node, such as
        // whitespace text, not just elements.
        hasException(nodeList == null || nodeList.getLength() < 2 );  
  
        String username = null;  
        String password = null;
        String serviceUrl = null;
  
        Node item = null;  
        // Unknown children are ignored, and if a name repeats, the last occurrence wins.
        for (int i = 0; i < nodeList.getLength(); i++) {  
            item = nodeList.item(i);  
            if (getTagName(USERNAME).equals(item.getNodeName())) {  
                username = item.getTextContent();  
            } else if (getTagName(PASSWORD).equals(item.getNodeName())) {  
                password = item.getTextContent();  
            } else if (getTagName(SERVICE_URL).equals(item.getNodeName())) {  
                serviceUrl = item.getTextContent();  
            }  
        }  
  
        // ServiceUrl is optional and may come back null; only user name and password are required.
        hasException( username == null || password == null );  
        return new SOAPUser(username, password , serviceUrl);  
    }  
  
    private static void hasException(boolean value)  
    {  
        if (value)  
            throw new RuntimeException("获取访问认证失败");  
    }  
  
	/**
	 * For example, getTagName("Password") returns "solvera:Password".
	 */
	public static String getTagName(String tagName) {
		return PREFIX + ":" + tagName;
	}  
}
