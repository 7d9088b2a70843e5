/*
 * Builds Jackson mappers whose JSON output escapes the characters chosen by an XssEscapeType.
 * getDefaultMapper creates a new mapper with HTML escaping; setCharacterEscapse puts
 * getCharacterEscapes' choice on the mapper's JsonFactory, so it affects every generator that
 * factory creates.
 */
package org.solvera.core.web.xss;

import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.solvera.core.web.xss.escape.HTMLCharacterEscapes;

/**
 * 类XssEscapingObjectMapperUtils.java的实现描述：自定义java对json转码工具
 */
public class XssEscapingObjectMapperUtils {

    /**
     * 获取Json转换器,自带防止跨站脚本攻击html转码
     * @return
     */
    public static ObjectMapper getDefaultMapper(){
        ObjectMapper mapper = new ObjectMapper();
        setCharacterEscapse(mapper, XssEscapeType.HTML);
        return mapper;
    }

    public static void setCharacterEscapse(ObjectMapper objectMapper, XssEscapeType escapeType){
        objectMapper.getFactory().setCharacterEscapes(getCharacterEscapes(escapeType));
    }

    /**
     * 转码方式对应的字符转码，不转码时为null
     */
    public static CharacterEscapes getCharacterEscapes(XssEscapeType escapeType){
        CharacterEscapes ce = null;
        // NONE maps to null, which sets no custom escapes; HTML and any other value map to
        // HTMLCharacterEscapes.
        switch(escapeType){
            case NONE:{
                ce = null;
                break;
            }
            case HTML: {
                ce = new HTMLCharacterEscapes();
                break;
            }
            default: ce = new HTMLCharacterEscapes();break;
        }
        return ce;
    }
}
