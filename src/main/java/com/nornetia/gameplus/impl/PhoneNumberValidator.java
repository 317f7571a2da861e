/*
 * Declares an empty class with no fields or methods.
 */
package com.nornetia.gameplus.impl;

public class PhoneNumberValidator {
}
