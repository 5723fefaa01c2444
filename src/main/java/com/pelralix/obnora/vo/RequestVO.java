/*
 * Carries an operation name and an optional question for the server. The question is stored as a
 * nested JSON string rather than a nested object, and fromJSON reads it back the same way. fromJSON
 * returns null when the text is not a request with an operation.
 */
package com.pelralix.obnora.vo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestVO extends AbstractVO {

    public String operation;
    public QuestionItemVO vo;

    @Override
    public String toJSON() {
        JSONObject jOBJ = new JSONObject();
        String value = null;
        try {
            jOBJ.put("operation", operation);
            if (vo != null) {
                // vo.toJSON returns a string, so the question appears as escaped JSON text inside
                // this object.
                jOBJ.put("vo", vo.toJSON());
            }
            value = jOBJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public RequestVO fromJSON(String json) {
        JSONObject inputJsonObj = null;
        try {
            inputJsonObj = new JSONObject(new JSONTokener(json));
            // A missing operation throws here, and the request is not returned.
            operation = inputJsonObj.getString("operation");
            // isNull is true both for an absent key and for an explicit JSON null, so either
            // leaves vo untouched.
            if(!inputJsonObj.isNull("vo")) {
                vo = new QuestionItemVO().fromJSON(inputJsonObj.getString("vo"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }
}
