/*
 * Declares an empty class with no fields or methods at all.
 */
package com.as.caricature.cartoon.util;

public class Help {}
