package com.ibm.crypto.pkcs11impl.provider;

import java.util.HashMap;

/**
 * An attributes(operation, keytype, algorithm) block: the attribute
 * settings for the keys that the operation | keytype | algorithm mask covers.
 */
class AttributesItem extends Item {
	private Integer key;
	private HashMap<Integer, Object> attributes = new HashMap<Integer, Object>();

	/**
	 * Creates an empty block for the operation | keytype | algorithm mask.
	 */
	AttributesItem(Integer key) {
		this.key = key;
	}

	/**
	 * Sets a CKA_ attribute to a Boolean, an Integer or null.
	 */
	void addItem(Integer attribute, Object value) {
		attributes.put(attribute, value);
	}

	/**
	 * Gets the operation | keytype | algorithm mask.
	 */
	Object getName() {
		return key;
	}

	/**
	 * Gets the HashMap<Integer, Object> from attribute to value.
	 */
	Object getValue() {
		return attributes;
	}
}
