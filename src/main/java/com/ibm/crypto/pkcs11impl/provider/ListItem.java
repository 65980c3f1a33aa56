package com.ibm.crypto.pkcs11impl.provider;

import java.util.ArrayList;

/**
 * An enabledmechanisms or disabledmechanisms entry: the list of
 * mechanism numbers read between { and }.
 */
class ListItem extends Item {
	private String name;
	private ArrayList<Integer> mechanisms = new ArrayList<Integer>();

	/**
	 * Creates an empty list entry named enabledmechanisms or disabledmechanisms.
	 */
	ListItem(String name) {
		this.name = name;
	}

	/**
	 * Adds a mechanism number to the list.
	 */
	void addItem(Integer mechanism) {
		mechanisms.add(mechanism);
	}

	/**
	 * Gets enabledmechanisms or disabledmechanisms.
	 */
	Object getName() {
		return name;
	}

	/**
	 * Gets the ArrayList<Integer> of mechanism numbers.
	 */
	Object getValue() {
		return mechanisms;
	}
}
