/*
 * Exercises Config from end to end: it builds configs from text or a temporary file, checks the
 * values read and the messages for refused input, then checks how mechanism lists and attributes
 * blocks shape the key attributes and JCA services that Config derives for a token's mechanisms.
 * Helpers wrap text in a reader, assert a refusal by message fragment, and flatten services into
 * "type algorithm class" strings so sets compare simply. The last test runs Config.main with
 * System.out and System.err captured into one buffer.
 */
package com.ibm.crypto.pkcs11impl.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.pkcs11.PKCS11Object;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ConfigTest {
	private static final String HEAD = "name = Token\nlibrary = /usr/lib/libtoken.so\n";
	/**
	 * The provider information that Config gives when there is no config at all; later tests
	 * expect it as the default description.
	 */
	private static final String INFO = Config.getDescription((String) null);

	@TempDir
	Path dir;

	private static Config config(String text) {
		return new Config(new BufferedReader(new StringReader(text)));
	}

	/** Parses text, with \\n for a line break, and checks that it is refused with message. */
	private static void assertRefused(String text, String message) {
		// The CSV cases write line breaks as backslash-n, because a CsvSource value holds one
		// line; any RuntimeException is accepted, and only the message is matched, by containment.
		String refusal = assertThrows(RuntimeException.class, () -> config(text.replace("\\n", "\n"))).getMessage();
		assertTrue(refusal.contains(message), refusal);
	}

	/** Each service of the config for the token's mechanisms as "type algorithm class". */
	private static Set<String> services(Config config, int... mechanisms) {
		Set<String> names = new HashSet<String>();
		for (SupportedServices s : config.getSupportedServices(mechanisms))
			names.add(s.getType() + " " + s.getAlgorithm() + " " + s.getClassName().replace("com.ibm.crypto.pkcs11impl.provider.", ""));
		return names;
	}

	private String file(String text) throws Exception {
		// Files.writeString returns the path it wrote, so the test gets a file name to pass to
		// Config.
		return Files.writeString(dir.resolve("token.cfg"), text).toString();
	}

	// 1. reading a config

	@Test
	void readsConfigFile() throws Exception {
		// Comment and blank lines come before the entries and must be skipped.
		Config config = new Config(file("# a token\n\nname = Token\ndescription = my token\n"
			+ "library = /usr/lib/libtoken.so\nslot = 3\npublickeyimportonly = TRUE\n"));
		assertEquals("/usr/lib/libtoken.so", config.getLibraryName());
		// The suffix is the name with a leading "-".
		assertEquals("-Token", config.getProviderNameSuffix());
		assertEquals("my token", config.getDescription());
		assertEquals(3, config.getSlotIndex());
		assertNull(config.getTokenLabel());
		assertTrue(config.getPublicKeyImportOnly());
	}

	@Test
	void takesSlotListIndexOrTokenLabelAndDefaults() {
		Config config = config(HEAD + "slotlistindex = 2\n");
		assertEquals(2, config.getSlotIndex());
		assertEquals(INFO, config.getDescription());
		assertFalse(config.getPublicKeyImportOnly());

		// With only a token label the slot index reads as 0.
		config = config(HEAD + "tokenlabel = card\n");
		assertEquals("card", config.getTokenLabel());
		assertEquals(0, config.getSlotIndex());
	}

	/**
	 * Unquoted CsvSource values are trimmed, so the padding before each | is not part of the text
	 * or message.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"name = Token\\nlibrary = /usr/lib/libtoken.so\\nfoo = bar | Unexpected attribute found, please check your config file at line 3: \"foo = bar\"",
		"name = Token                                        | You must specify a provider name and library",
		"library = /usr/lib/libtoken.so                      | You must specify a provider name and library",
		"name = Token\\nlibrary = libtoken.so                | Absolute path required for library value: libtoken.so",
		"tokenlabel = card\\nslot = 1                        | slot, slotListIndex and tokenlabel are mutually exclusive",
		"slot = 1\\nslotlistindex = 1                        | slot, slotListIndex and tokenlabel are mutually exclusive",
		"slot = 1\\ntokenlabel = card                        | You cannot provide slot or slotListIndex at the same time with token label",
		"publickeyimportonly = yes                           | Please specify values as boolean (true, false)",
	})
	void refusesMistakes(String text, String message) {
		assertRefused(text, message);
	}

	@Test
	void refusesMissingFile() {
		assertThrows(RuntimeException.class, () -> new Config(dir.resolve("none.cfg").toString()));
	}

	// 2. name and description without a parse

	@Test
	void looksUpNameAndDescription() throws Exception {
		// The relative library is accepted here, unlike in a full parse, so these lookups read
		// only the entries they need.
		String path = file("library = relative.so\nname = Token\ndescription = my token\n");
		assertEquals("-Token", Config.getProviderNameSuffix(path));
		assertEquals("my token", Config.getDescription(path));

		BufferedReader in = new BufferedReader(new StringReader("library = x\nname = Token\n"));
		assertEquals("-Token", Config.getProviderNameSuffix(in));
		// With no description line the reader lookup gives null, not the provider information that
		// a path of null gives.
		assertNull(Config.getDescription(in));
		// Both lookups leave the reader at its first line, so one reader can serve several lookups
		// in turn.
		assertEquals("library = x", in.readLine());
	}

	@Test
	void givesProviderInfoWithoutConfig() {
		assertTrue(INFO.startsWith("IBMPKCS11Impl Provider implements the following:"));
		assertEquals(INFO, Config.getDescription((BufferedReader) null));
	}

	@Test
	void refusesLookupOfMissingFile() {
		String path = dir.resolve("none.cfg").toString();
		// Lookups report a missing file as ProviderException, a RuntimeException like the one the
		// constructor throws.
		assertThrows(ProviderException.class, () -> Config.getProviderNameSuffix(path));
		assertThrows(ProviderException.class, () -> Config.getDescription(path));
	}

	// 3. mechanism lists

	@Test
	void readsMechanismLists() {
		// One list may span lines, with comments and blank lines between, and hold several names
		// on a line; order is kept: CKM_RSA_PKCS_KEY_PAIR_GEN, CKM_RSA_X_509 and CKM_SHA_1 are 0,
		// 3 and 544.
		Config config = config(HEAD + "enabledmechanisms = {\n CKM_RSA_PKCS_KEY_PAIR_GEN\n# RSA\n\n CKM_RSA_X_509 CKM_SHA_1\n}\n");
		assertEquals(Arrays.asList(0, 3, 544), config.getEnabledMechanisms());
		// The list not written is null, not empty.
		assertNull(config.getDisabledMechanisms());

		config = config(HEAD + "disabledmechanisms = { CKM_AES_GCM CKM_TLS_PRF }\n");
		assertEquals(Arrays.asList(4231, 888), config.getDisabledMechanisms());
		assertNull(config.getEnabledMechanisms());
	}

	/**
	 * The messages show the CKM_ prefix removed before lookup: CKM_IDEA_CBC is reported as
	 * IDEA_CBC, and RSA_PKCS without the prefix is refused.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"enabledmechanisms = { CKM_MD5 }\\ndisabledmechanisms = { CKM_MD2 } | You cannot provide both enabled and disabled mechanisms",
		"enabledmechanisms = { RSA_PKCS }                                   | Unexpected mechanism found: RSA_PKCS.",
		"disabledmechanisms = { CKM_MD5 CKM_IDEA_CBC }                      | Unexpected mechanism found: IDEA_CBC.",
		"enabledmechanisms = {\\nCKM_MD5                                    | Please check that mechanisms are declared with '{' and '}'",
	})
	void refusesMechanismMistakes(String text, String message) {
		assertRefused(HEAD + text, message);
	}

	// 4. key attributes

	@Test
	void mergesAttributeBlocks() {
		// Block prefixes are optional (SECRET_KEY, RSA), values may be hex (0x18 is 24), booleans
		// ignore case, and null is a value.
		Config config = config(HEAD + "attributes = compatibility\n"
			+ "attributes(*, CKO_SECRET_KEY, *) = {\n CKA_TOKEN = true\n CKA_LABEL = null\n}\n"
			+ "attributes(generate, SECRET_KEY, CKK_DES) = { CKA_VALUE_LEN = 0x18 CKA_MODIFIABLE = FALSE }\n"
			+ "attributes(generate, CKO_PUBLIC_KEY, RSA) = { CKA_MODULUS_BITS = 2048 }\n"
			+ "attributes(import, CKO_PRIVATE_KEY, CKK_EC) = { CKA_SIGN = true\n CKA_DERIVE = false\n}\n");
		// For generate, secret key, DES the wildcard block gives CKA_TOKEN and CKA_LABEL and the
		// DES block gives CKA_VALUE_LEN and CKA_MODIFIABLE; the other five entries the text never
		// names, so they come from Config for the compatibility setting.
		HashMap<Integer, Object> des = config.getAttributes("generate", PKCS11Object.SECRET_KEY, PKCS11Object.DES);
		HashMap<Integer, Object> expected = new HashMap<Integer, Object>();
		expected.put(PKCS11Object.TOKEN, Boolean.TRUE);
		expected.put(PKCS11Object.SENSITIVE, Boolean.FALSE);
		expected.put(PKCS11Object.ENCRYPT, Boolean.TRUE);
		expected.put(PKCS11Object.DECRYPT, Boolean.TRUE);
		expected.put(PKCS11Object.WRAP, Boolean.FALSE);
		expected.put(PKCS11Object.UNWRAP, Boolean.FALSE);
		expected.put(PKCS11Object.LABEL, null);
		expected.put(PKCS11Object.VALUE_LEN, 24);
		expected.put(PKCS11Object.MODIFIABLE, Boolean.FALSE);
		assertEquals(expected, des);

		// Import of an AES secret key matches only the wildcard block, so the map holds just
		// CKA_TOKEN and CKA_LABEL.
		HashMap<Integer, Object> aes = config.getAttributes("import", PKCS11Object.SECRET_KEY, PKCS11Object.AES);
		assertEquals(2, aes.size());
		assertEquals(Boolean.TRUE, aes.get(PKCS11Object.TOKEN));
		// The operation "GENERATE" in capitals finds the generate block.
		assertEquals(2048, config.getAttributes("GENERATE", PKCS11Object.PUBLIC_KEY, PKCS11Object.RSA).get(PKCS11Object.MODULUS_BITS));
		HashMap<Integer, Object> ec = config.getAttributes("import", PKCS11Object.PRIVATE_KEY, PKCS11Object.EC);
		assertEquals(Boolean.TRUE, ec.get(PKCS11Object.SIGN));
		assertEquals(Boolean.FALSE, ec.get(PKCS11Object.DERIVE));
	}

	@Test
	void refusesInvalidAttributeRequest() {
		Config config = config(HEAD);
		// An operation other than generate or import is refused when asked for, not only when read
		// from a file.
		assertThrows(RuntimeException.class, () -> config.getAttributes("create", PKCS11Object.SECRET_KEY, PKCS11Object.AES));
	}

	/**
	 * Each case is one line after HEAD; booleans take only true or false, so "yes" is refused, and
	 * unknown names are reported without their prefix.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"attributes = defaults                                         | Unexpected attributes value found at line 3: \"defaults\"",
		"attributes(generate, *, * = { CKA_TOKEN = true }              | Missing \"(\" or \")\"",
		"attributes(generate, *, *) { CKA_TOKEN = true }               | Missing \"=\"",
		"attributes(generate, *, *) = {\\nCKA_TOKEN = true             | Invalid attribute",
		"attributes(generate, *) = { CKA_TOKEN = true }                | Attributes have incorrect format",
		"attributes(create, *, *) = { CKA_TOKEN = true }               | Valid values for operation are generate, import or *",
		"attributes(generate, CKO_DATA, *) = { CKA_TOKEN = true }      | Valid values for keytype are",
		"attributes(generate, *, CKK_IDEA) = { CKA_TOKEN = true }      | Unexpected key algorithm found: CKK_IDEA.",
		"attributes(generate, *, *) = { CKA_TOKEN = true CKA_SIGN }    | Wrong attributes format",
		"attributes(generate, *, *) = { TOKEN = true }                 | Unexpected attribute name found: TOKEN.",
		"attributes(generate, *, *) = { CKA_COLOUR = 1 }               | Unexpected attribute name found: COLOUR.",
		"attributes(generate, *, *) = { CKA_TOKEN = yes }              | Unexpected format found : CKA_TOKEN = yes.",
	})
	void refusesAttributeMistakes(String text, String message) {
		assertRefused(HEAD + text, message);
	}

	// 5. supported services

	@Test
	void mapsTokenMechanismsToServices() {
		Set<String> expected = new HashSet<String>(Arrays.asList(
			"Cipher RSA RSACipher", "Signature RSAforSSL PKCS11SSLHashingwithRSA",
			"MessageDigest SHA GeneralHashing", "Signature SHA1withRSA GeneralSignatureSingleRSA",
			"SecureRandom IBMSecureRandom SecureRandom", "CertificateFactory X509 X509Factory",
			"KeyStore PKCS11IMPLKS PKCS11KeyStore"));
		// RSA_PKCS (1) gives the RSA cipher and RSAforSSL, SHA_1 (544) the digest, and both
		// together the composed SHA1withRSA; the last three services come with any token, and
		// 99999, which names no mechanism, adds nothing.
		assertEquals(expected, services(config(HEAD), 1, 544, 99999));
	}

	@Test
	void listsServiceOfSeveralMechanismsOnce() {
		int count = 0;
		// EC_KEY_PAIR_GEN (4160), given twice, and ECDSA (4161) each lead to the EC parameters
		// service.
		for (SupportedServices s : config(HEAD).getSupportedServices(new int[] {4160, 4161, 4160}))
			if (s.getType().equals("AlgorithmParameters") && s.getAlgorithm().equals("EC"))
				count++;
		assertEquals(1, count);
	}

	@Test
	void narrowsServicesByMechanismLists() {
		// An enabled list can only narrow: RSA_PKCS is dropped, and DES_ECB, which the token
		// lacks, adds no DES cipher.
		Set<String> enabled = services(config(HEAD + "enabledmechanisms = { CKM_SHA_1 CKM_DES_ECB }\n"), 1, 544);
		assertTrue(enabled.contains("MessageDigest SHA GeneralHashing"));
		assertFalse(enabled.contains("Cipher RSA RSACipher"));
		assertFalse(enabled.contains("Cipher DES GeneralPKCS11Cipher"));

		// Disabling SHA_1 also removes SHA1withRSA, whose composition needs the digest.
		Set<String> disabled = services(config(HEAD + "disabledmechanisms = { CKM_SHA_1 }\n"), 1, 544);
		assertTrue(disabled.contains("Cipher RSA RSACipher"));
		assertFalse(disabled.contains("MessageDigest SHA GeneralHashing"));
		assertFalse(disabled.contains("Signature SHA1withRSA GeneralSignatureSingleRSA"));
	}

	@Test
	void composesSignaturesOnlyWhereTokenLacksThem() {
		Config config = config(HEAD);
		// RSA_X_509 (3) with MD5 (528) yields a composed MD5withRSA, and DSA (17) with SHA_1 a
		// composed SHA1withDSA.
		assertTrue(services(config, 3, 528).contains("Signature MD5withRSA GeneralSignatureSingleRSA"));
		assertTrue(services(config, 17, 544).contains("Signature SHA1withDSA PKCS11SHA1withDSASingle"));
		// Once SHA1_RSA_PKCS (6) and DSA_SHA1 (18) are present, the token's own signatures replace
		// the composed ones.
		Set<String> combined = services(config, 1, 3, 6, 18, 17, 544);
		assertTrue(combined.contains("Signature SHA1withRSA GeneralSignature"));
		assertFalse(combined.contains("Signature SHA1withRSA GeneralSignatureSingleRSA"));
		assertFalse(combined.contains("Signature SHA1withDSA PKCS11SHA1withDSASingle"));
	}

	// 6. the harness

	@Test
	void harnessPrintsExampleAndErrors() throws Exception {
		// Both streams are swapped for one buffer and restored in finally, so later tests print
		// normally even if main throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(printed, true));
			// The path is relative, so this test needs the working directory to hold
			// example/token.cfg.
			Config.main(new String[] {"example/token.cfg"});
			// A relative library makes main print the error rather than throw, as the last
			// assertion checks.
			Config.main(new String[] {file("name = Token\nlibrary = libtoken.so\n")});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = printed.toString();
		// The harness prints the provider name as its suffix.
		assertTrue(text.contains("library = /usr/lib/pkcs11/libtoken.so\nname = -Token\n"), text);
		assertTrue(text.contains("slot = 1\nenabledMechanisms = CKM_RSA_PKCS_KEY_PAIR_GEN, CKM_RSA_X_509, CKM_MD5, "), text);
		assertTrue(text.contains("CKA_VALUE_LEN = 32"), text);
		assertTrue(text.contains("Algorithm:MD5withRSA\nClassName:com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA"), text);
		assertFalse(text.contains("Algorithm:AES"), text);
		assertTrue(text.contains("Absolute path required for library value: libtoken.so"), text);
	}
}
