/*
 * A question text and its true or false answer, with an ImageView that is never written to JSON.
 * fromJSON fills the receiver in place and returns it, or null when the text is not a question
 * item with an answer.
 */
package com.pelralix.obnora.vo;

import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuestionItemVO extends com.obnora.vo.AbstractVO {

    public String question;
    public boolean response;

    public ImageView image;

    @Override
    public String toJSON() {
        JSONObject jOBJ = new JSONObject();
        String value = null;
        try {
            jOBJ.put("question", question);
            jOBJ.put("response", response);
            value = jOBJ.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public QuestionItemVO fromJSON(String json) {
        JSONObject inputJsonObj = null;
        try {
            inputJsonObj = new JSONObject(new JSONTokener(json));
            question = inputJsonObj.optString("question", null);
            response = inputJsonObj.getBoolean("response");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }
}
