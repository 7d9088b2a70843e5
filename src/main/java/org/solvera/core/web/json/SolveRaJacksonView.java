/*
 * Renders Spring MVC models as JSON by wrapping the data in a JsonObject envelope that also
 * carries any client message, token message and role codes pulled out of the model. writeContent
 * strips those special entries, chooses what becomes the data and hands the envelope to the
 * Jackson view. writePrefix, which the parent calls while writing, then applies the per-request
 * XSS escaping that writeContent left in a thread-local. Optional renaming of the data entry uses
 * SolveRaPropertyNamingStrategy on a copy of the mapper.
 */
package org.solvera.core.web.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

import org.solvera.core.web.interceptor.handler.impl.WebTokenHandler;
import org.solvera.core.web.xss.XssEscapeType;
import org.solvera.core.web.xss.XssEscapingObjectMapperUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.converter.json.MappingJacksonValue;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * 将视图数据包装为JsonObject后输出的json视图
 */
public class SolveRaJacksonView extends MappingJackson2JsonView implements
        InitializingBean {

    /**
     * When false, writeContent skips all wrapping and writes the model as the parent view would.
     */
    private boolean jsonObject = true;
    private JsonInclude.Include nullValue;
    //本次请求的xss转义方式：视图为各请求共享，转义只设到本次的JsonGenerator上
    private static final ThreadLocal<XssEscapeType> XSS_ESCAPE_TYPE = new ThreadLocal<XssEscapeType>();


    /**
     * 返回JSON信息json对象格式
     */
    @Override
    protected void writeContent(OutputStream stream, Object object)
            throws IOException {
        ClientMessage clientmessage = null;
        TokenMessage webtoken = null;
        // This returns before the Map handling, so the thread-local escape type stays unset and
        // writePrefix falls back to NONE.
        if (!jsonObject) {
            super.writeContent(stream, object);
            return;
        }
        JsonObject jsonObject = null;
        if (object instanceof Map) {
            Map valueMap = ((Map) object);
            //处理xss
            if (valueMap.get("xss_inteceptor_key") != null) {
                // The escape type is removed from the model so it is not serialized; when it is
                // absent, NONE is set explicitly rather than leaving any earlier value in place.
                XssEscapeType type = (XssEscapeType) valueMap.get("xss_inteceptor_key");
                valueMap.remove("xss_inteceptor_key");
                XSS_ESCAPE_TYPE.set(type);
            } else {
                XSS_ESCAPE_TYPE.set(XssEscapeType.NONE);
            }
            clientmessage = (ClientMessage) valueMap
                    .get(ClientMessage.Model_KEY);
            if (clientmessage != null)
                valueMap.remove(ClientMessage.Model_KEY);
            webtoken = (TokenMessage) valueMap
                    .get(WebTokenHandler.WEB_TOKEN_KEY);
            if (webtoken != null)
                valueMap.remove(WebTokenHandler.WEB_TOKEN_KEY);
            //服务给出属性命名映射时，data按该映射命名输出
            Object namingMap = valueMap.remove(SolveRaPropertyNamingStrategy.NAMINGSTRATEGY_MAP_KEY);
            if (namingMap != null) {
                // Copying keeps the renaming out of the mapper shared by other requests. The data
                // entry is replaced by an already renamed tree, so a mapping {userName: name}
                // makes a userName property come out as name.
                ObjectMapper namingMapper = getObjectMapper().copy();
                namingMapper.setPropertyNamingStrategy(new SolveRaPropertyNamingStrategy(namingMap));
                valueMap.put(SolveRaPropertyNamingStrategy.DATA_MAP_KEY, namingMapper.valueToTree(valueMap.get(SolveRaPropertyNamingStrategy.DATA_MAP_KEY)));
            }
            String roleCodes = (String) valueMap.get("SWB_USER_ROLES_KEY");
            if (roleCodes != null)
                valueMap.remove("SWB_USER_ROLES_KEY");
            // After the special entries are removed, a single remaining value becomes the data
            // directly. For example, a model {list: [...], client message} yields data [...] with
            // the message in the client message array.
            if (valueMap.size() == 1) {
                Object[] values = valueMap.values().toArray();
                jsonObject = buildJsonObject(values[0], clientmessage, webtoken);
                jsonObject.setResourceCode(roleCodes);
                super.writeContent(stream, jsonObject);
                return;
            } else {
                // With several values, a JsonObject already in the model is reused as the envelope
                // and, if it has no data, gets the whole model map as data. Removing it through
                // the values view deletes its map entry, so the envelope does not appear inside
                // its own data.
                Collection values = valueMap.values();
                for (Object o : values) {
                    if (o instanceof JsonObject) {
                        jsonObject = (JsonObject) o;
                        if (jsonObject.getData() == null)
                            jsonObject.setData(object);
                    }
                }
                //JsonObject本身不算数据
                if (jsonObject != null)
                    values.remove(jsonObject);
            }
        } else if (object instanceof MappingJacksonValue) {//返回jsonp
            MappingJacksonValue jsonpObject = (MappingJacksonValue) object;
            Object objectJsonp = jsonpObject.getValue();
            // The JSONP value is cast to a Map. With one entry, that entry is wrapped alone,
            // without client or token messages; with several entries, the code falls through and
            // the whole MappingJacksonValue is wrapped below.
            Map valueMap = ((Map) objectJsonp);//map处理
            //map里面只有一个值是放到MappingJacksonValue里的
            if (valueMap.size() == 1) {

                Object[] values = valueMap.values().toArray();
                jsonObject = buildJsonObject(values[0]);
                jsonpObject.setValue(jsonObject);
                super.writeContent(stream, jsonpObject);
                return;
            }
            //map里面有多个值的话目前不管了
        }
        // Reached for multi-entry maps and non-map objects: the model's JsonObject is used if one
        // was found, otherwise the whole object is wrapped.
        jsonObject = buildJsonObject(jsonObject == null ? object : jsonObject, clientmessage, webtoken);
        super.writeContent(stream, jsonObject);
    }

    @Override
    protected void writePrefix(JsonGenerator generator, Object object) throws IOException {
        // The value is cleared as soon as it is read, so it does not carry over to a later request
        // served on the same thread.
        XssEscapeType type = XSS_ESCAPE_TYPE.get();
        XSS_ESCAPE_TYPE.remove();
        generator.setCharacterEscapes(XssEscapingObjectMapperUtils.getCharacterEscapes(type == null ? XssEscapeType.NONE : type));
        super.writePrefix(generator, object);
    }

    /**
     * An existing JsonObject is reused rather than nesting one envelope inside another.
     */
    private JsonObject buildJsonObject(Object values) {
        JsonObject jsonObject = null;
        if (values instanceof JsonObject) {
            jsonObject = (JsonObject) values;
        } else {
            jsonObject = new JsonObject(values);
        }
        return jsonObject;
    }

    /**
     * A null client message or token leaves the matching envelope field untouched.
     */
    private JsonObject buildJsonObject(Object values, ClientMessage clientmessage) {
        JsonObject jsonobj = buildJsonObject(values);
        if (clientmessage != null) {
            jsonobj.setClientmessagearray(new ClientMessage[]{clientmessage});
        }
        return jsonobj;
    }

    private JsonObject buildJsonObject(Object values,
                                       ClientMessage clientmessage, TokenMessage webtoken) {
        JsonObject jsonobj = buildJsonObject(values, clientmessage);
        if (webtoken != null) {
            jsonobj.setTokenmessage(webtoken);
        }
        return jsonobj;
    }


    /**
     * The text is parsed with Boolean.valueOf, so only a case-insensitive "true" enables wrapping;
     * any other text, or null, turns it off.
     */
    public void setJsonObject(String jsonObject) {
        this.jsonObject = Boolean.valueOf(jsonObject);
    }

    public JsonInclude.Include getNullValue() {
        return nullValue;
    }


    public void setNullValue(JsonInclude.Include nullValue) {
        this.nullValue = nullValue;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // This changes the parent's own mapper, so the inclusion rule also carries into the naming
        // copies made in writeContent.
        ObjectMapper objectMapper = super.getObjectMapper();
        if (nullValue != null) {
            objectMapper.setSerializationInclusion(nullValue);
        }
    }

}
