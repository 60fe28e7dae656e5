package com.r2d2.r2d2starwars.errors;

/**
 * Used to identify special exceptions thrown in the application.
 */
public class R2d2Exception extends Exception {
}
