/*
 * Turns one JSON-encoded request parameter, picked by its position, back into a value.
 */
package com.obnora.vo;

import java.io.Serializable;

public interface IParameterDeserializer {
	Serializable deserialize(int paramIndex, String jsonSerializedParmater);
}
