package com.ibm.crypto.pkcs11impl.provider;

/**
 * An entry of a provider's config file, as Config keeps it: a name and
 * the value read for it.
 */
abstract class Item {

	/**
	 * Gets the name under which this entry was read.
	 */
	abstract Object getName();

	/**
	 * Gets the value read for this entry.
	 */
	abstract Object getValue();
}
