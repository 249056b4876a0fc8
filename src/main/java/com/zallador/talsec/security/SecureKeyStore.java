/*
 * Contract for a key in secure storage: create, remove, fetch and query its state; each operation
 * may throw ProcessException.
 */
package com.zallador.talsec.security;

import java.security.Key;

public interface SecureKeyStore {

	void removeKey() throws ProcessException;

	void createKey() throws ProcessException;

	Key getKey() throws ProcessException;

	boolean isValid() throws ProcessException;

	boolean isCreated() throws ProcessException;

}
