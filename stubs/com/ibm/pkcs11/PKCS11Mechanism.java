/*
 * Stand-in for IBM's com.ibm.pkcs11.PKCS11Mechanism, which no registry serves.
 * Written from what Config calls: one constant a mechanism that Config's
 * getSupportedServices handles, without the CKM_ prefix, holding its PKCS#11
 * number (Config's cases name these constants, and Config finds a config's
 * CKM_xxx by reflection on these fields), and typeToString.
 */
package com.ibm.pkcs11;

import java.lang.reflect.Field;

public class PKCS11Mechanism {
	public static final int RSA_PKCS_KEY_PAIR_GEN = 0;
	public static final int RSA_PKCS = 1;
	public static final int RSA_X_509 = 3;
	public static final int MD2_RSA_PKCS = 4;
	public static final int MD5_RSA_PKCS = 5;
	public static final int SHA1_RSA_PKCS = 6;
	public static final int SHA224_RSA_PKCS = 70;
	public static final int SHA256_RSA_PKCS = 64;
	public static final int SHA384_RSA_PKCS = 65;
	public static final int SHA512_RSA_PKCS = 66;
	public static final int DSA_KEY_PAIR_GEN = 16;
	public static final int DSA = 17;
	public static final int DSA_SHA1 = 18;
	public static final int DH_PKCS_KEY_PAIR_GEN = 32;
	public static final int DH_PKCS_DERIVE = 33;
	public static final int DH_PKCS_PARAMETER_GEN = 8193;
	public static final int MD2 = 512;
	public static final int MD5 = 528;
	public static final int SHA_1 = 544;
	public static final int SHA224 = 597;
	public static final int SHA256 = 592;
	public static final int SHA384 = 608;
	public static final int SHA512 = 624;
	public static final int DES_KEY_GEN = 288;
	public static final int DES_ECB = 289;
	public static final int DES_CBC = 290;
	public static final int DES_CBC_PAD = 293;
	public static final int DES3_KEY_GEN = 305;
	public static final int DES3_ECB = 306;
	public static final int DES3_CBC = 307;
	public static final int DES3_CBC_PAD = 310;
	public static final int AES_KEY_GEN = 4224;
	public static final int AES_ECB = 4225;
	public static final int AES_CBC = 4226;
	public static final int AES_CBC_PAD = 4229;
	public static final int AES_GCM = 4231;
	public static final int RC4_KEY_GEN = 272;
	public static final int RC4 = 273;
	public static final int BLOWFISH_KEY_GEN = 4240;
	public static final int BLOWFISH_CBC = 4241;
	public static final int EC_KEY_PAIR_GEN = 4160;
	public static final int ECDSA = 4161;
	public static final int ECDH1_DERIVE = 4176;
	public static final int MD5_HMAC = 529;
	public static final int SHA_1_HMAC = 545;
	public static final int GENERIC_SECRET_KEY_GEN = 848;
	public static final int SHA256_HMAC = 593;
	public static final int SHA384_HMAC = 609;
	public static final int SHA512_HMAC = 625;
	public static final int SSL3_PRE_MASTER_KEY_GEN = 880;
	public static final int TLS_PRE_MASTER_KEY_GEN = 884;
	public static final int SSL3_MASTER_KEY_DERIVE = 881;
	public static final int SSL3_MASTER_KEY_DERIVE_DH = 883;
	public static final int TLS_MASTER_KEY_DERIVE = 885;
	public static final int TLS_MASTER_KEY_DERIVE_DH = 887;
	public static final int SSL3_KEY_AND_MAC_DERIVE = 882;
	public static final int TLS_KEY_AND_MAC_DERIVE = 886;
	public static final int TLS_PRF = 888;

	/**
	 * Gives the CKM_ name of a mechanism, or CKM_ and its number in hex
	 * when no constant here holds it.
	 */
	public static String typeToString(int type) {
		try {
			for (Field field : PKCS11Mechanism.class.getFields())
				if (field.getInt(null) == type)
					return "CKM_" + field.getName();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return "CKM_0x" + Integer.toHexString(type);
	}
}
