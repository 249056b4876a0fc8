/*
 * Contract for storing a key with combined hashes, then reading it back.
 */
package com.zallador.talsec.security;

import android.content.Context;

public interface KeyValueStore {

	void store(String keyToStore, String combinedHashes, Context context) throws Exception;

	String getKey();

}
