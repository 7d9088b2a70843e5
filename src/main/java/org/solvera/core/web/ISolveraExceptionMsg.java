/*
 * Exceptions implementing this supply the message text that SolveRaControllerAdvice sends to the
 * client.
 */
package org.solvera.core.web;

public interface ISolveraExceptionMsg {
    String getExceptionMsg();
}
