/*
 * A PrintStream whose println of strings and objects goes to a commons-logging logger at info
 * level when info is enabled; otherwise the text is written to the wrapped stream, ending in CRLF.
 */
package org.solvera.core.web;

import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class LogPrintStream extends PrintStream {
	private final Log logger = LogFactory.getLog(this.getClass());

	public LogPrintStream(OutputStream out) {
		super(out);
	}

	@Override
	public void println(String s) {
		if (logger.isInfoEnabled()) {
			logger.info(s);
		} else {
			super.print(s + "\r\n");
		}
	}

	@Override
	public void println(Object obj) {
		if (logger.isInfoEnabled()) {
			logger.info(obj);
		} else {
			super.print(obj + "\r\n");
		}
	}

}
