/*
 * Declares a class with no fields or methods.
 */
package com.elvaria.utils;

public class LocaleManager {
}
