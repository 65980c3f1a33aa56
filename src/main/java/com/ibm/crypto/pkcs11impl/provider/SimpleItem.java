package com.ibm.crypto.pkcs11impl.provider;

/**
 * A config file entry of the form key = value.
 */
class SimpleItem extends Item {
	private String name;
	private String value;

	/**
	 * Creates the entry name = value.
	 */
	SimpleItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Gets the key of this entry.
	 */
	Object getName() {
		return name;
	}

	/**
	 * Gets the value of this entry as a String.
	 */
	Object getValue() {
		return value;
	}
}
