package com.ibm.crypto.pkcs11impl.provider;

/**
 * Thrown when a provider's config file holds a mistake.
 */
class ConfigParsingException extends Exception {

	/**
	 * Creates the exception with a message that says what is wrong.
	 */
	ConfigParsingException(String msg) {
		super(msg);
	}
}
