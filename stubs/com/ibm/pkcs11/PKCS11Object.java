/*
 * Stand-in for IBM's com.ibm.pkcs11.PKCS11Object, which no registry serves.
 * Written from what Config calls: the PKCS#11 key attribute (CKA_), object
 * class (CKO_) and key type (CKK_) constants, without their prefix, and the
 * methods that name them back.
 */
package com.ibm.pkcs11;

public class PKCS11Object {
	// key attributes (CKA_)
	public static final int CLASS = 0x0;
	public static final int TOKEN = 0x1;
	public static final int PRIVATE = 0x2;
	public static final int LABEL = 0x3;
	public static final int VALUE = 0x11;
	public static final int KEY_TYPE = 0x100;
	public static final int ID = 0x102;
	public static final int SENSITIVE = 0x103;
	public static final int ENCRYPT = 0x104;
	public static final int DECRYPT = 0x105;
	public static final int WRAP = 0x106;
	public static final int UNWRAP = 0x107;
	public static final int SIGN = 0x108;
	public static final int SIGN_RECOVER = 0x109;
	public static final int VERIFY = 0x10A;
	public static final int VERIFY_RECOVER = 0x10B;
	public static final int DERIVE = 0x10C;
	public static final int MODULUS_BITS = 0x121;
	public static final int PUBLIC_EXPONENT = 0x122;
	public static final int VALUE_LEN = 0x161;
	public static final int EXTRACTABLE = 0x162;
	public static final int LOCAL = 0x163;
	public static final int NEVER_EXTRACTABLE = 0x164;
	public static final int ALWAYS_SENSITIVE = 0x165;
	public static final int MODIFIABLE = 0x170;

	// key classes (CKO_)
	public static final int PUBLIC_KEY = 2;
	public static final int PRIVATE_KEY = 3;
	public static final int SECRET_KEY = 4;

	// key types (CKK_)
	public static final int RSA = 0;
	public static final int DSA = 1;
	public static final int DH = 2;
	public static final int EC = 3;
	public static final int GENERIC_SECRET = 0x10;
	public static final int RC4 = 0x12;
	public static final int DES = 0x13;
	public static final int DES3 = 0x15;
	public static final int AES = 0x1F;
	public static final int BLOWFISH = 0x20;

	private static final String[] ATTRIBUTES = {"CLASS", "TOKEN", "PRIVATE", "LABEL", "VALUE", "KEY_TYPE", "ID",
		"SENSITIVE", "ENCRYPT", "DECRYPT", "WRAP", "UNWRAP", "SIGN", "SIGN_RECOVER", "VERIFY", "VERIFY_RECOVER",
		"DERIVE", "MODULUS_BITS", "PUBLIC_EXPONENT", "VALUE_LEN", "EXTRACTABLE", "LOCAL", "NEVER_EXTRACTABLE",
		"ALWAYS_SENSITIVE", "MODIFIABLE"};
	private static final String[] CLASSES = {"PUBLIC_KEY", "PRIVATE_KEY", "SECRET_KEY"};
	private static final String[] KEYS = {"RSA", "DSA", "DH", "EC", "GENERIC_SECRET", "RC4", "DES", "DES3", "AES", "BLOWFISH"};

	/**
	 * Gives the CKA_ name of a key attribute.
	 */
	public static String typeToString(int type) {
		return toString("CKA_", ATTRIBUTES, type);
	}

	/**
	 * Gives the CKO_ name of a key class.
	 */
	public static String classToString(int keyClass) {
		return toString("CKO_", CLASSES, keyClass);
	}

	/**
	 * Gives the CKK_ name of a key type.
	 */
	public static String keyToString(int keyType) {
		return toString("CKK_", KEYS, keyType);
	}

	/**
	 * Gives the prefixed name among names whose constant holds value,
	 * or the prefix and the value in hex when none does.
	 */
	private static String toString(String prefix, String[] names, int value) {
		try {
			for (String name : names)
				if (PKCS11Object.class.getField(name).getInt(null) == value)
					return prefix + name;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return prefix + "0x" + Integer.toHexString(value);
	}
}
