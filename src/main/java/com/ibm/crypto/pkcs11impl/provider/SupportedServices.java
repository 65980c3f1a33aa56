package com.ibm.crypto.pkcs11impl.provider;

import java.util.Arrays;

/**
 * A JCA service that the provider offers for a token mechanism: its type,
 * algorithm, implementing class, aliases and the mechanism behind it
 * (-1 for services offered whatever the token has).
 */
class SupportedServices {
	private String type;
	private String algorithm;
	private String className;
	private String[] aliases;
	private int mechanism;

	/**
	 * Creates the service tuple.
	 */
	SupportedServices(String type, String algorithm, String className, String[] aliases, int mechanism) {
		this.type = type;
		this.algorithm = algorithm;
		this.className = className;
		this.aliases = aliases;
		this.mechanism = mechanism;
	}

	/**
	 * Gets the service type, such as Cipher or Signature.
	 */
	String getType() {
		return type;
	}

	/**
	 * Gets the standard algorithm name.
	 */
	String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Gets the name of the implementing class.
	 */
	String getClassName() {
		return className;
	}

	/**
	 * Gets the aliases of the algorithm name, or null when there are none.
	 */
	String[] getAlaises() {
		return aliases;
	}

	/**
	 * Compares the type, algorithm, class name and aliases, so that a service
	 * offered for several mechanisms is listed once.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SupportedServices))
			return false;
		SupportedServices other = (SupportedServices) obj;
		return type.equals(other.type) && algorithm.equals(other.algorithm)
			&& className.equals(other.className) && Arrays.equals(aliases, other.aliases);
	}

	/**
	 * Hashes the type, algorithm, class name and aliases, as equals compares them.
	 */
	public int hashCode() {
		return Arrays.deepHashCode(new Object[] {type, algorithm, className, aliases});
	}
}
