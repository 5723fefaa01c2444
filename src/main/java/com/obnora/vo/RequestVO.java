/*
 * Describes a remote operation call: an operation name plus positional parameters, encoded as JSON
 * under the keys operation and params. Value-object parameters are nested as JSON objects, and
 * other parameters go into the array as they are. Decoding rebuilds the array in order, giving
 * each entry to an optional IParameterDeserializer with its index, or keeping it as a string;
 * text that is not such a call decodes to null.
 */
package com.obnora.vo;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestVO extends AbstractVO<RequestVO> {
	public String operation;
	public Serializable[] params;

	@Override
	public String toJSON() {

		String jsonString = null;
		try {

			JSONObject obj = new JSONObject();
			obj.put("operation", operation);

			JSONArray jsonParms = new JSONArray();
			// A null params array is written as an empty JSON array.
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					Serializable p = params[i];
					// Each value object's own JSON text is parsed again so that it nests as an
					// object rather than as a quoted string.
					if (p != null && p instanceof AbstractVO) {
						AbstractVO vo = (AbstractVO) p;
						jsonParms.put(new JSONObject(vo.toJSON()));
					} else
						jsonParms.put(p);
				}
			}
			obj.put("params", jsonParms);

			jsonString = obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public RequestVO fromJSON(String json, IParameterDeserializer paramsDeser) {
		try {
			JSONObject obj = new JSONObject(new JSONTokener(json));
			operation = obj.getString("operation");
			JSONArray jsonParms = obj.getJSONArray("params");
			// The array is sized to the JSON length, so positions line up with the deserializer's
			// paramIndex.
			params = new Serializable[jsonParms.length()];
			for (int i = 0; i < jsonParms.length(); i++) {
				Object p = jsonParms.get(i);
				System.out.println(p.getClass().getName());
				if (paramsDeser != null) {
					params[i] = paramsDeser.deserialize(i, jsonParms.getString(i));
				} else {
					params[i] = jsonParms.getString(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return this;
	}

	@Override
	public RequestVO fromJSON(String json) {
		return fromJSON(json, null);
	}
}
