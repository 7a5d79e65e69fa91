/*
 * Callback contract with a setup hook, a work step that may throw OUniException, and a response
 * carrying state, message and result.
 */
package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.api.OUniException;

public interface OUniRequestCallBack {
	Object doInBackground() throws OUniException;

	void onPreExecute();

	void onResponse(int state, String msg, Object result);
}
