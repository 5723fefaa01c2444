/*
 * Holds a message text and an error code as public fields.
 */
package com.obnora.vo;

public class MessaggioVO extends AbstractVO<MessaggioVO> {
	public String messaggio;
	public String codeError;
	
	@Override
	public String toJSON() {
		return null;
	}

	@Override
	public MessaggioVO fromJSON(String json) {
		return this;
	}
}
