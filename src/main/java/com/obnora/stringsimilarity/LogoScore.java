package com.obnora.stringsimilarity;

/**
 * Informazioni di logo con punteggio.
 */
public class LogoScore {
	/**
	 * Only field of the class; no score value is held here despite the class comment.
	 */
	private String logoId;
}
