/*
 * Jackson serializer that defuses script in strings as they are written: script elements become
 * escaped text and inline event-handler attributes are removed, then the result is written as an
 * ordinary JSON string.
 */
package org.solvera.core.web.xss;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * 类JsonRichTextSerializer.java的实现描述：Json在转换时去除脚本
 */

public class JsonRichTextSerializer extends JsonSerializer<String> {
    /**
     * The trailing comma adds no empty name, because String.split drops trailing empty strings.
     */
    public static final String ATTR_SCRIPTS = "onclick,ondblclick,onmousedown,onmouseup,onmouseover,onmousemove,onmouseout,onkeypress,onkeydown,onkeyup,onfocus,onblur,onload,onunload,onsubmit,onreset,onselect,onchange,";

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {

        // The match ignores case and is non-greedy, so <SCRIPT>a</SCRIPT><script>b</script> gives
        // two escaped blocks with their bodies kept, such as &lt;script&gt;a&lt;/script&gt;.
        String result = value.replaceAll("(?i)<script[^>]*>([\\s\\S]*?)</script>","&lt;script&gt;$1&lt;/script&gt;");

        String[] attrScripts = ATTR_SCRIPTS.split(",");
        // Removes the name, the equals sign and a double-quoted, single-quoted or bare value; <img
        // onclick="f()" src=x> becomes <img  src=x>.
        for(String attr:attrScripts)
            result = result.replaceAll("(?i)" + attr + "\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", "");
        gen.writeString(result);
    }
}
