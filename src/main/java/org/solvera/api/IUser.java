/*
 * Exposes the logged-in user's entity ID and display name to callers.
 */
package org.solvera.api;

/**
 * 当前登录用户
 */
public interface IUser {

	String getEntityID();

	String getName();
}
