/*
 * Jackson escape table that makes JSON output write HTML-sensitive characters as HTML entities,
 * while keeping the standard JSON escapes for all other ASCII characters.
 */
package org.solvera.core.web.xss.escape;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.core.io.SerializedString;

/**
 * json输出时对HTML字符 &lt; &gt; &amp; ' " 转义
 */
public class HTMLCharacterEscapes extends CharacterEscapes {

    private static final long serialVersionUID = 3014498391585452131L;

    private final int[] asciiEscapes;

    public HTMLCharacterEscapes() {
        asciiEscapes = CharacterEscapes.standardAsciiEscapesForJSON();
        // ESCAPE_CUSTOM makes Jackson ask getEscapeSequence for the replacement text.
        asciiEscapes['<'] = CharacterEscapes.ESCAPE_CUSTOM;
        asciiEscapes['>'] = CharacterEscapes.ESCAPE_CUSTOM;
        asciiEscapes['&'] = CharacterEscapes.ESCAPE_CUSTOM;
        asciiEscapes['\''] = CharacterEscapes.ESCAPE_CUSTOM;
        // This replaces the usual backslash escape for a double quote, so the value <a href="x">
        // is written as &lt;a href=&quot;x&quot;&gt;.
        asciiEscapes['"'] = CharacterEscapes.ESCAPE_CUSTOM;
    }

    @Override
    public int[] getEscapeCodesForAscii() {
        return asciiEscapes;
    }

    @Override
    public SerializableString getEscapeSequence(int ch) {
        switch (ch) {
            case '<': return new SerializedString("&lt;");
            case '>': return new SerializedString("&gt;");
            case '&': return new SerializedString("&amp;");
            case '\'': return new SerializedString("&#39;");
            case '"': return new SerializedString("&quot;");
            // Characters without a custom entry get no custom sequence.
            default: return null;
        }
    }
}
