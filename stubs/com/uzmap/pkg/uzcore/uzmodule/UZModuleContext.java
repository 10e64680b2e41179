/*
 * The opt getters give org.json's defaults for a missing key: an empty string, false, 0 or null.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the uzmap hybrid host's call context: the page's JSON arguments of one module
 * call, and the way back to the page. Answers go to the Page that built the context.
 */
public class UZModuleContext {

	/** The page side of a call: gets each answer, ret on success, err on error. */
	public interface Page {
		void answer(JSONObject ret, JSONObject err, boolean delete);
	}

	private final JSONObject args;
	private Page page;

	public UZModuleContext(String json, Page page) throws JSONException {
		this.args = new JSONObject(json);
		this.page = page;
	}

	public String optString(String name) {
		return args.optString(name);
	}

	public boolean optBoolean(String name) {
		return args.optBoolean(name);
	}

	public int optInt(String name) {
		return args.optInt(name);
	}

	public JSONObject optJSONObject(String name) {
		return args.optJSONObject(name);
	}

	public void success(JSONObject ret, boolean delete) {
		answer(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		answer(ret, err, delete);
	}

	/** An answer with delete drops the page's callback, so later answers reach nothing. */
	private void answer(JSONObject ret, JSONObject err, boolean delete) {
		if (page != null) {
			page.answer(ret, err, delete);
		}
		if (delete) {
			page = null;
		}
	}
}
