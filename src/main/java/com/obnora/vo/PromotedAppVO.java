/*
 * Carries an app's icon, description and market link, written to and read from a flat JSON object
 * with those three keys.
 */
package com.obnora.vo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PromotedAppVO extends AbstractVO {
	public String icon;
	public String description;
	public String marketLink;

	@Override
	public String toJSON() {
		String jsonString = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("icon", icon);
			obj.put("description", description);
			obj.put("marketLink", marketLink);
			jsonString = obj.toString();
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return jsonString;
	}

	@Override
	public PromotedAppVO fromJSON(String json) {
		try {
			JSONObject obj = new JSONObject(new JSONTokener(json));
			icon = obj.getString("icon");
			description = obj.getString("description");
			// Unlike icon and description, whose getString throws when the key is absent and stops
			// parsing, a missing marketLink yields optString's default instead of an error.
			marketLink = obj.optString("marketLink");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns this same instance, filled in place; fields set before a parse failure keep
		// their new values.
		return this;
	}

}
