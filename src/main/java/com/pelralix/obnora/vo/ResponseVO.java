/*
 * An operation name with an array of serializable results; JSON conversion returns null, so it is
 * filled field by field.
 */
package com.pelralix.obnora.vo;

import java.io.Serializable;

public class ResponseVO extends com.obnora.vo.AbstractVO {

    public String operation;
    public Serializable[] results;

    @Override
    public String toJSON() {
        return null;
    }

    @Override
    public ResponseVO fromJSON(String json) {
        return null;
    }
}
