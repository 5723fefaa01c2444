package com.obnora.util;

/**
 * Classe di terminologia per i codici d'errore.
 */
public class ErrorCodes {
	/**
	 * Codes are public non-final statics, so any caller can reassign them.
	 */
	public static String IOEXCEPTION_CODE = "PET_01_ERROR";
	
	public static String JSONPARSEEXCEPTION_CODE = "PET_02_ERROR";
	
	public static String CONNECTION_ERROR_CODE = "PET_04_ERROR";
}
