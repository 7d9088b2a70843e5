/*
 * Lists the kinds of operation: save, delete, update, single or list lookup, or none.
 */
package org.solvera.core.web;

public enum OperatingType {
	Save,
	Delete,
	Update,
	Find,
	FindList,
	None
}
