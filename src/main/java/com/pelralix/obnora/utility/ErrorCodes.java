/*
 * Shared string codes for input/output, JSON parsing and connection failures, held as public
 * static fields.
 */
package com.pelralix.obnora.utility;

public class ErrorCodes {

    public static String IOEXCEPTION_CODE = "PET_01_ERROR";
    public static String JSONPARSEEXCEPTION_CODE = "PET_02_ERROR";
    public static String CONNECTION_ERROR_CODE = "PET_04_ERROR";

}
