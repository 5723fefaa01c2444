/*
 * Base for value objects that convert themselves to and from JSON text.
 */
package com.obnora.vo;

import java.io.Serializable;

public abstract class AbstractVO<T extends AbstractVO> implements Serializable {

	public abstract String toJSON();

	public abstract T fromJSON(String json);
	
}
