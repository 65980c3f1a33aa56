/*
 * Reads a PKCS#11 provider configuration, either from a file path or from an already open reader,
 * into per-instance maps, and answers queries about it. The constructors call parse, which hands
 * each trimmed line to a handler chosen by its leading keyword. Simple keywords land in configMap,
 * mechanism lists in a single MECHANISMS entry, and attribute blocks in attributesMap under an
 * integer bit mask built from operation, key class and key algorithm. After construction the
 * getters read those maps: getAttributes matches masks to collect token attributes, and
 * getSupportedServices filters the token's mechanism codes through the configured list and maps
 * them to provider services. The static getProviderNameSuffix and getDescription scan the input
 * separately, without building a Config.
 */
package com.ibm.crypto.pkcs11impl.provider;

import com.ibm.misc.Debug;
import com.ibm.pkcs11.PKCS11Mechanism;
import com.ibm.pkcs11.PKCS11Object;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads the configuration file of a PKCS#11 provider instance.
 * It may contain the following entries:
 * 
 * <pre>
 * name                 provider name suffix
 * description          free format description of this implementation
 * library              absolute path to the PKCS11 native library
 * slot                 slot containing the PKCS11 token
 * slotlistindex        alternative to slot, stored as slot
 * tokenlabel           token label of PKCS11 token
 * publickeyimportonly  import of public keys only (true, false)
 * enabledmechanisms    = { CKM_... specifying those mechanisms which
 *                                will be enabled }
 * disabledmechanisms   = { CKM_... specifying those mechanisms which
 *                                will be disabled }
 * attributes           = compatibility
 *                      to use the built-in default attribute settings
 * attributes           (OPERATION, KEYTYPE, KEYALGORITHM) = 
 *                                { CKA_X = VALUE } 
 *                      to set token attributes when operation OPERATION
 *                      is applied to key objects of classtype KEYTYPE for 
 *                      key algorithm KEYALGORITHM
 *
 * </pre>
 *
 * <code>
 *  enabledmechanisms and disabledmechanisms allow you to restrict
 *  the mechanisms used by the provider.  If both are specified
 *  an exception is thrown during parsing.  slot, slotlistindex and
 *  tokenlabel are mutually exclusive as well.
 * </code>
 * 
 * Comments start with a '#' and are ignored.
 *
 */
class Config
 {
	/**
	 * Keywords are compared against the lowercased start of each trimmed line, so any line
	 * beginning with one of these strings is routed to its handler. "slot" is also a prefix of
	 * "slotlistindex", which is why processSlot tells the two apart itself.
	 */
	private final static String NAME = "name";
	private final static String DESCRIPTION = "description";
	private final static String LIBRARY = "library";
	private final static String SLOT = "slot";
	private final static String SLOT_LIST_INDEX = "slotlistindex";
	/**
	 * Not a file keyword: the configMap key under which whichever enabled or disabled mechanism
	 * list was parsed is stored, so only one of the two can ever be held.
	 */
	private final static String MECHANISMS = "mechanisms";
	private final static String ENABLED_MECHANISMS = "enabledmechanisms";
	private final static String DISABLED_MECHANISMS = "disabledmechanisms";
	private final static String ATTRIBUTES = "attributes";
	/**
	 * The only value accepted by the single-line form of an attributes entry, compared
	 * case-insensitively in processAttributes.
	 */
	private final static String COMPATIBILITY = "compatibility";
	private final static String TOKENLABEL = "tokenlabel";
	private final static String PUBLICKEYIMPORTONLY = "publickeyimportonly";

	/**
	 * The three lookup tables give each field of an attributes triple its own bit range.
	 * Operations use bits 1 and 2, key classes 4, 8 and 16, and algorithms 32 and upward. Because
	 * the ranges never overlap, OR-ing one value from each table yields a mask from which every
	 * field can still be tested.
	 */
	private static final HashMap<String, Integer> OPERATIONS = new HashMap<String, Integer>(); 
	private static final HashMap<String, Integer> KEYTYPE = new HashMap<String, Integer>(); 
	private static final HashMap<String, Integer> ALGORITHMS = new HashMap<String, Integer>(); 

	static {
		// "*" is 3 = 1 | 2, so a wildcard operation covers both GENERATE and IMPORT.
		OPERATIONS.put("GENERATE", new Integer(1));
		OPERATIONS.put("IMPORT", new Integer(2));
		OPERATIONS.put("*", new Integer(3));

		// Both the CKO_ form and the bare form of a key class map to the same bit. The wildcard 28
		// is 4 | 8 | 16, covering public, private and secret keys.
		KEYTYPE.put("CKO_PUBLIC_KEY", new Integer(4));
		KEYTYPE.put("PUBLIC_KEY", new Integer(4));
		KEYTYPE.put("CKO_PRIVATE_KEY", new Integer(8));
		KEYTYPE.put("PRIVATE_KEY", new Integer(8));
		KEYTYPE.put("CKO_SECRET_KEY", new Integer(16));
		KEYTYPE.put("SECRET_KEY", new Integer(16));
		KEYTYPE.put("*", new Integer(28));


		// Each algorithm owns one bit from 32 upward, and the CKK_ name and the bare name share
		// it. Aliases that share a bit, such as MAC with GENERIC_SECRET and ECDSA with EC, are
		// treated as the same algorithm when masks are compared.
		ALGORITHMS.put("CKK_RSA", new Integer(32));
		ALGORITHMS.put("RSA", new Integer(32));
		ALGORITHMS.put("CKK_DSA", new Integer(64));
		ALGORITHMS.put("DSA", new Integer(64));
		ALGORITHMS.put("CKK_DH", new Integer(128));
		ALGORITHMS.put("DH", new Integer(128));
		ALGORITHMS.put("CKK_AES", new Integer(256));
		ALGORITHMS.put("AES", new Integer(256));
		ALGORITHMS.put("CKK_DES", new Integer(512));
		ALGORITHMS.put("DES", new Integer(512));
		ALGORITHMS.put("CKK_DES3", new Integer(1024));
		ALGORITHMS.put("DES3", new Integer(1024));
		ALGORITHMS.put("CKK_RC4", new Integer(2048));
		ALGORITHMS.put("RC4", new Integer(2048));
		ALGORITHMS.put("CKK_BLOWFISH", new Integer(4096));
		ALGORITHMS.put("BLOWFISH", new Integer(4096));
		ALGORITHMS.put("CKK_GENERIC_SECRET", new Integer(8192));
		ALGORITHMS.put("GENERIC_SECRET", new Integer(8192));
		ALGORITHMS.put("CKK_GENERIC_SECRET", new Integer(8192));
		ALGORITHMS.put("MAC", new Integer(8192));
		ALGORITHMS.put("CKK_EC", new Integer(16384));
		ALGORITHMS.put("EC", new Integer(16384));
		ALGORITHMS.put("CKK_ECDSA", new Integer(16384));
		ALGORITHMS.put("ECDSA", new Integer(16384));
		// -32 in two's complement has every bit from 32 upward set, so the wildcard algorithm
		// covers all algorithm bits. With all three fields wildcarded the mask is 3 | 28 | -32 =
		// -1, every bit set.
		ALGORITHMS.put("*", new Integer(-32));
	}

	// default attribute settings for des_secret, des3_secret, dsa_private, dsa_public, rsa_private and rsa_public key objects,
	// used by "attributes = compatibility"; each key is operation | keytype | algorithm

	private static final Integer des_secret_key = new Integer(531);
	/**
	 * des_secret_key is 531 = 3 (any operation) | 16 (secret key) | 512 (DES), so this set applies
	 * whether a DES secret key is generated or imported.
	 */
	private static final AttributesItem des_secret_class = new AttributesItem(des_secret_key);
	/**
	 * 1043 = 3 (any operation) | 16 (secret key) | 1024 (DES3).
	 */
	private static final Integer des3_secret_key = new Integer(1043);
	private static final AttributesItem des3_secret_class = new AttributesItem(des3_secret_key);
	/**
	 * 75 = 3 (any operation) | 8 (private key) | 64 (DSA).
	 */
	private static final Integer dsa_private_key = new Integer(75);
	private static final AttributesItem dsa_private_class = new AttributesItem(dsa_private_key);
	/**
	 * 71 = 3 (any operation) | 4 (public key) | 64 (DSA).
	 */
	private static final Integer dsa_public_key = new Integer(71);
	private static final AttributesItem dsa_public_class = new AttributesItem(dsa_public_key);
	/**
	 * 43 = 3 (any operation) | 8 (private key) | 32 (RSA).
	 */
	private static final Integer rsa_private_key = new Integer(43);
	private static final AttributesItem rsa_private_class = new AttributesItem(rsa_private_key);
	/**
	 * 39 = 3 (any operation) | 4 (public key) | 32 (RSA).
	 */
	private static final Integer rsa_public_key = new Integer(39);
	private static final AttributesItem rsa_public_class = new AttributesItem(rsa_public_key);
	
	static {
		// Fills the six built-in sets once at class load; keys are PKCS11Object attribute
		// constants and values are Booleans. processAttributes only inserts these shared objects
		// into an instance's attributesMap when "attributes = compatibility" is read.
		des_secret_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		des_secret_class.addItem(PKCS11Object.SENSITIVE, Boolean.FALSE);
		des_secret_class.addItem(PKCS11Object.ENCRYPT, Boolean.TRUE);
		des_secret_class.addItem(PKCS11Object.DECRYPT, Boolean.TRUE);
		des_secret_class.addItem(PKCS11Object.WRAP, Boolean.FALSE);
		des_secret_class.addItem(PKCS11Object.UNWRAP, Boolean.FALSE);
		des3_secret_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		des3_secret_class.addItem(PKCS11Object.SENSITIVE, Boolean.FALSE);
		des3_secret_class.addItem(PKCS11Object.ENCRYPT, Boolean.TRUE);
		des3_secret_class.addItem(PKCS11Object.DECRYPT, Boolean.TRUE);
		des3_secret_class.addItem(PKCS11Object.WRAP, Boolean.FALSE);
		des3_secret_class.addItem(PKCS11Object.UNWRAP, Boolean.FALSE);
		dsa_private_class.addItem(PKCS11Object.PRIVATE, Boolean.TRUE);
		dsa_private_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		dsa_private_class.addItem(PKCS11Object.SENSITIVE, Boolean.FALSE);
		dsa_private_class.addItem(PKCS11Object.SIGN, Boolean.TRUE);
		dsa_public_class.addItem(PKCS11Object.PRIVATE, Boolean.FALSE);
		dsa_public_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		dsa_public_class.addItem(PKCS11Object.VERIFY, Boolean.TRUE);
		rsa_private_class.addItem(PKCS11Object.PRIVATE, Boolean.TRUE);
		rsa_private_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		rsa_private_class.addItem(PKCS11Object.SENSITIVE, Boolean.FALSE);
		rsa_private_class.addItem(PKCS11Object.DECRYPT, Boolean.TRUE);
		rsa_private_class.addItem(PKCS11Object.UNWRAP, Boolean.TRUE);
		rsa_private_class.addItem(PKCS11Object.SIGN, Boolean.TRUE);
		rsa_public_class.addItem(PKCS11Object.PRIVATE, Boolean.FALSE);
		rsa_public_class.addItem(PKCS11Object.TOKEN, Boolean.FALSE);
		rsa_public_class.addItem(PKCS11Object.VERIFY, Boolean.TRUE);
		rsa_public_class.addItem(PKCS11Object.ENCRYPT, Boolean.TRUE);
		rsa_public_class.addItem(PKCS11Object.WRAP, Boolean.TRUE);
	}

	/**
	 * Every diagnostic print and trace call in this class is guarded by a non-null check on this
	 * field, so none of that output runs when it is null.
	 */
	private static Debug debug = Debug.getInstance("config");

	/**
	 * Passed as the class argument to the debug entry, exit and text trace calls.
	 */
	private static String className = "com.ibm.crypto.pkcs11impl.provider.Config";

	/**
	 * The fallback description: returned by getDescription when no description entry was parsed or
	 * when no config source is given at all.
	 */
	private static String info = "IBMPKCS11Impl Provider implements the following:\n" +
""+
"Signature algorithms               : SHA1withDSA, SHA1withRSA, MD5withRSA, MD2withRSA \n" +
"Cipher algorithms                  : AES, DES, TripleDES, RSA,\n" +
"Key (pair) generator               : AES, DSA, RSA, DES, TripleDES\n" +
"Message digest                     : MD2, MD5, SHA-1\n" +
"Algorithm parameter generator      : DSA\n" +
"Algorithm parameter                : AES, DSA, DES, TripleDES\n" +
"Key factory                        : DSA, RSA\n" +
"Secret key factory                 : AES, DES, TripleDES\n" +
"Certificate                        : X.509\n" +
"Secure random                      : PKCS11DeviceRNG (IBMSecureRandom)\n" +
"Key store                          : PKCS11IMPLKS\n";

 	/**
 	 * Holds one Item per parsed keyword, keyed by the lowercased keyword, plus the MECHANISMS
 	 * list. The getters treat a null lookup as "not configured" and fall back to their defaults.
 	 */
 	private HashMap<String, Item> configMap = new HashMap<String, Item>();
 	/**
 	 * A LinkedHashMap keyed by the operation/keytype/algorithm mask. It keeps insertion order so
 	 * getAttributes merges matching entries in the order they appeared in the file, letting later
 	 * matches override earlier values for the same attribute.
 	 */
 	private Map<Integer, AttributesItem> attributesMap = new LinkedHashMap<Integer, AttributesItem>();


	/**
	 * Simple constructor taking a config file
	 */
	Config(String configName) {
		 // Tracing here is a plain print rather than debug.entry, but it is still gated on debug
		 // being non-null.
		 if (debug != null)
		 	System.out.println("new Config instance");

		// get returns null for these seeded keys exactly as it would for missing ones, so the
		// checks in parse and the getters still read them as unset until a line fills them in.
		configMap.put(NAME, null);
		configMap.put(LIBRARY, null);
		configMap.put(DESCRIPTION, null);
		configMap.put(SLOT, null);
		configMap.put(MECHANISMS, null);
		// A null path skips parsing entirely. The getters then return their defaults: null
		// library, null name, slot 0 and the built-in description.
		if (configName != null) {
			BufferedReader in = null;
			try {
			        in = new BufferedReader(new FileReader(configName));
			} catch (IOException io) {
			        // A missing or unreadable file raises FileNotFoundException, which is an
			        // IOException. Only its message is carried into the RuntimeException, so the
			        // original exception type is not passed on.
			        if (debug != null)
			                System.out.println(io.getMessage());
			        throw new RuntimeException(io.getMessage());
			}
			//parse the configuration file
			try {
			       // parse reads the reader to the end and closes it on success; any exception it
			       // raises, whatever its type, reaches the catch below.
			       parse(in);
			} catch(Exception e) {
				if (debug != null)
					e.printStackTrace();
				// All parsing failures reach the caller as a RuntimeException holding only the
				// message; the stack trace is printed only when debug is set.
				throw new RuntimeException(e.getMessage());
			}
		}
	}


	/**
	 * Parsing constructor taking a config
	 */
	Config(BufferedReader in) {
		 // Same parsing as the path constructor, but the caller supplies the reader. This lets a
		 // reader that was already scanned by the static getters, and then reset, be parsed
		 // without reopening the file.
		 if (debug != null)
		 	debug.entry(16384L, className, "Config", in);

		configMap.put(NAME, null);
		configMap.put(LIBRARY, null);
		configMap.put(DESCRIPTION, null);
		configMap.put(SLOT, null);
		configMap.put(MECHANISMS, null);
		// A null reader gives an empty configuration with the same defaults as a null path.
		if (in != null) {
			//parse the configuration file
			try {
			       parse(in);
			} catch(Exception e) {
				if (debug != null)
					e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		 if (debug != null)
		 	debug.exit(16384L, className, "Config");
	}

	 /**
	  * Parses the configuration file into a hash structure
	  *
	  */
	 private void parse(BufferedReader in) throws Exception {
		 // Traces entry only; no matching exit trace is issued for parse.
		 if (debug != null)
		 	debug.entry(16384L, className, "parse", in);

		try {
			String str;
			int lineNum = 0;

			// Processes one physical line per iteration. The handlers for enabledmechanisms,
			// disabledmechanisms and attribute blocks read further lines from the same reader
			// themselves and return the updated count.
			while ((str = in.readLine()) != null) {
				// Trimming first lets indented comments and keywords be recognised. lineNum is
				// advanced for every line, including comments and blank lines, so reported numbers
				// match the file.
				str = str.trim();
				lineNum++;
				// A line is a comment only if '#' is its first non-blank character; a '#' later in
				// the line is kept as part of the value.
				if (str.startsWith("#"))
					continue;

				// skip blank lines in config file
				if (str.length() > 0) {
					// The first matching prefix wins, in the order written. Each test lowercases
					// the whole line, so keywords are case-insensitive while the values keep their
					// case.
					if (str.toLowerCase().startsWith(LIBRARY))
						processLibrary(str);
					else if (str.toLowerCase().startsWith(NAME))
						processSimpleItem(str);
					else if (str.toLowerCase().startsWith(DESCRIPTION))
						processSimpleItem(str);
					else if (str.toLowerCase().startsWith(SLOT))
						processSlot(str);
					else if (str.toLowerCase().startsWith(PUBLICKEYIMPORTONLY))
						processPublicKeyImportOnly(str);
					else if (str.toLowerCase().startsWith(TOKENLABEL))
						processTokenLabel(str);
					else if (str.toLowerCase().startsWith(ENABLED_MECHANISMS))
						lineNum = processMechanism(ENABLED_MECHANISMS, str, in, lineNum);
					else if (str.toLowerCase().startsWith(DISABLED_MECHANISMS))
						lineNum = processMechanism(DISABLED_MECHANISMS, str, in, lineNum);
					else if (str.toLowerCase().startsWith(ATTRIBUTES))
						lineNum = processAttributes(str, in, lineNum);
					else {
						// Any non-blank, non-comment line whose start matches none of the keywords
						// stops parsing at once, reporting the 1-based line number.
						String msg = "Unexpected attribute found, please check your config file at line " + lineNum + ": \"" + str.trim() + "\"";
						if (debug != null)
							System.out.println(msg);
				    		throw new ConfigParsingException(msg);
					}
				}
			}
			in.close();
			// ensure both name and library are specified (slot may be optional)
			if ((configMap.get(NAME) == null) || (configMap.get(LIBRARY) == null)) {
				// Only name and library are required; slot, tokenlabel and the rest fall back to
				// getter defaults when absent.
				String msg = "You must specify a provider name and library in your config file.";
				if (debug != null)
					System.out.println(msg);
			    	throw new ConfigParsingException(msg);
			}
		} catch (IOException io) {
			// IOException and ConfigParsingException are converted to RuntimeException here. Other
			// exceptions, such as the plain Exception from processLibrary or an index error from a
			// line without '=', pass through unchanged, and the constructor wraps them the same
			// way.
			if (debug != null)
				System.out.println(io.getMessage());
			throw new RuntimeException(io.getMessage());
		}catch (ConfigParsingException cpe){
			if (debug != null)
				System.out.println(cpe.getMessage());
			throw new RuntimeException(cpe.getMessage());
		}
	}


	/**
	 * Processes an attributes entry, either "attributes = compatibility"
	 * or an (operation, keytype, algorithm) = { CKA_xxx = value ... } block.
	 */
	private int processAttributes(String str, BufferedReader in, int line) throws java.io.IOException, ConfigParsingException {
		// Without '(' the entry is the single-line form, whose only accepted value is
		// "compatibility".
		if (str.indexOf('(') == -1) {
			// Takes the text after the first '='; for "attributes = compatibility" that is
			// "compatibility". A line with no '=' raises ArrayIndexOutOfBoundsException, which the
			// constructor turns into a RuntimeException.
			String value = (str.split("="))[1].trim();
			if (value.equalsIgnoreCase(COMPATIBILITY)) {
				// Adds the six built-in sets under their fixed masks. A later explicit block with
				// the same triple replaces the set under that key, and the LinkedHashMap keeps
				// that key's original position.
				attributesMap.put(des_secret_key, des_secret_class);
				attributesMap.put(des3_secret_key, des3_secret_class);
				attributesMap.put(dsa_private_key, dsa_private_class);
				attributesMap.put(dsa_public_key, dsa_public_class);
				attributesMap.put(rsa_private_key, rsa_private_class);
				attributesMap.put(rsa_public_key, rsa_public_class);
			} else {
					String msg = "Unexpected attributes value found at line " + line + ": \"" + value + "\".  Please see the PKCS#11 Specification for valid format.";
					if (debug != null)
						System.out.println(msg);
				    	throw new ConfigParsingException(msg);
			}
		} else {
			// Block form: joins every non-comment, non-blank line with single spaces until a line
			// ends with '}'. If the first line already ends with '}', the whole block is on one
			// line and the loop does not run.
			StringBuffer buf = new StringBuffer(str).append(' ');
			while (!str.endsWith("}")) {
			        str = in.readLine();
				// End of input before the closing '}' aborts with the text gathered so far.
				if (str == null)
					throw new ConfigParsingException("Invalid attribute " + buf);
			        str = str.trim();
                                // Counts each physical line read, so the returned number lets
                                // parse report later errors at the right line.
                                line++;

				if (str.startsWith("#"))
					continue;

				// skip blank lines in config file
				if (str.length() > 0) {
			        	buf.append(str).append(' ');
				}
			}

			// Check for syntactical errors
			if (buf.indexOf("(") < 0 || buf.indexOf(")") < 0)
				throw new ConfigParsingException("Missing \"(\" or \")\" in: " + buf);

			// The first '=' must lie between ')' and '{'. If '{' is missing, indexOf returns -1,
			// any '=' position is at least -1, and the check fails with this message.
			if (buf.indexOf("=") <= buf.indexOf(")") || buf.indexOf("=") >= buf.indexOf("{"))
				throw new ConfigParsingException("Missing \"=\" in: " + buf);

			// For "attributes(generate, CKO_SECRET_KEY, aes) = { CKA_TOKEN = true }", key is
			// "generate, CKO_SECRET_KEY, aes" and value is "CKA_TOKEN = true".
			String key = buf.substring(buf.indexOf("(") + 1, buf.indexOf(")"));
			String value = (buf.substring(buf.indexOf("{") + 1, buf.indexOf("}"))).trim();
			// Exactly three comma-separated fields are required. Empty or extra fields, such as
			// "(*, *)" or "(a,b,c,d)", are rejected.
			String[] fields = key.split(",");
			if (fields.length != 3) {
				 String msg = "Attributes have incorrect format, please check your config file: " + buf;
				 if (debug != null)
				 	System.out.println(msg);
			    	throw new ConfigParsingException(msg);
			}
			// extract operation, key type and key algorithm
			String operation = (fields[0].trim()).toUpperCase();
			String keytype = (fields[1].trim()).toUpperCase();
			String algorithm = (fields[2].trim()).toUpperCase();

			// getIntRepresentation throws for any field that is not in its table, so no item is
			// built from an unknown name.
			AttributesItem ai = new AttributesItem(getIntRepresentation(operation, keytype, algorithm));
			// '=' is a delimiter, so "CKA_TOKEN=false" and "CKA_TOKEN = false" both give the two
			// tokens CKA_TOKEN and false. Tokens must therefore alternate name and value, and an
			// odd count means a name without a value.
			StringTokenizer st = new StringTokenizer(value, " \t\n\r\f=");
			if (st.countTokens() % 2 != 0)
				throw new ConfigParsingException("Wrong attributes format " + buf);
	
			while (st.hasMoreTokens()) {
				// get attribute/value pairs and create HashMap
				String name = st.nextToken();
				// The CKA_ prefix check ignores case; the field lookup further down does not.
				if (!name.toUpperCase().startsWith("CKA_")) {
					String msg = "Unexpected attribute name found: " + name + ". Names must be CKA_xxx constants from the PKCS#11 specification.";
					if (debug != null)
						System.out.println(msg);
				    	throw new ConfigParsingException(msg);
				}
				String val = st.nextToken();
				Object objVal = null;
				try { 
					// "true" and "false" in any case become Booleans, and "null" stores a null
					// value. Anything else goes through Integer.decode, which accepts decimal, 0x
					// or # hex and leading-zero octal: "16" gives 16, "0x10" gives 16, "020" gives
					// 16.
					if ((val.equalsIgnoreCase("true")) || (val.equalsIgnoreCase("false")))
						objVal = new Boolean(val);
					else if (val.equalsIgnoreCase("null"))
						objVal = null;
					else
						objVal = Integer.decode(val);
				} catch (NumberFormatException e) {
					// Reached when the value is neither boolean, null nor an integer literal
					// Integer.decode accepts, for example "yes" or "1.5".
					String msg ="Unexpected format found : " + name + " = " + val + ".\n" +
						                 "Please comment out any empty attribute options and specify values as either boolean, integer in either decimal or hexadecimal form, or as the word null.";
					if (debug != null)
						System.out.println(msg);
				    	throw new ConfigParsingException(msg);
				}
				// Drops the four-character prefix, so CKA_ENCRYPT becomes ENCRYPT. That name is
				// then looked up as a public static field of PKCS11Object, and the lookup is
				// case-sensitive.
				name = name.substring(4); 
				Integer nameNum = null;
				try {
					// get field value from name
					nameNum = (Integer) PKCS11Object.class.getField(name).get(null);
					ai.addItem(nameNum, objVal);
				} catch(NoSuchFieldException e) {
					// The name passed the CKA_ prefix test but PKCS11Object has no public field
					// with the remaining name.
					String msg = "Unexpected attribute name found: " + name + ". Names must be CKA_xxx constants from the PKCS#11 specification.";
					if (debug != null)
						System.out.println(msg);
				    	throw new ConfigParsingException(msg);
				} catch(Exception e) {
				    	throw new ConfigParsingException(e.getMessage());				
				}
			}
			// add attributes item to attributesMap
			attributesMap.put((Integer) ai.getName(), ai);
		}
		// Returns the line count advanced past any continuation lines; the single-line form
		// returns it unchanged.
		return line;

	}


	/**
	 * Combines operation, keytype and algorithm into a single bit mask.
	 */ 
	private Integer getIntRepresentation(String operation, String keytype, String algorithm) throws ConfigParsingException {
		// Expects uppercased names. For example (IMPORT, PUBLIC_KEY, RSA) gives 2 | 4 | 32 = 38.
		// Mixing in wildcards, (*, PRIVATE_KEY, *) gives 3 | 8 | -32 = -21, which keeps bit 8,
		// both operation bits and every algorithm bit set.
		Integer opValue = OPERATIONS.get(operation); 
		if (opValue == null) { 
			// The operation is checked first, so a triple with several bad fields reports only the
			// operation error.
			String msg = "Valid values for operation are generate, import or * to match keys created using either a generate or a create operation."; 
			if (debug != null)
				System.out.println(msg);
		    	throw new ConfigParsingException(msg);
		}

		// Both "CKO_SECRET_KEY" and "SECRET_KEY" are accepted, although the message lists only the
		// CKO_ forms.
		Integer keyValue = KEYTYPE.get(keytype); 
		if (keyValue == null) { 	
			String msg = "Valid values for keytype are CKO_PUBLIC_KEY, CKO_PRIVATE_KEY, CKO_SECRET_KEY or * to match any type of key."; 
			if (debug != null) 
				System.out.println(msg);
		    	throw new ConfigParsingException(msg);
		}

		// Uses the same table as getAttributes, so configured and queried algorithm names are
		// encoded identically.
		Integer algValue = ALGORITHMS.get(algorithm); 
		if (algValue == null) { 	
			String msg = "Unexpected key algorithm found: " + algorithm + ". Algorithms must be CKK_xxx constants " +
						"from the PKCS#11 specification or a * to match any algorithm.";
			if (debug != null)
				System.out.println(msg);
		    	throw new ConfigParsingException(msg);
		}

		// return new int value for 'operation', 'keytype', 'algorithm' triplet
		return new Integer(opValue.intValue() | keyValue.intValue() | algValue.intValue());
	}


	/**
	 * A simple key=value item
	 *
	 */
	private void processSimpleItem(String str) {
		// For "Name = myToken" the key is "name" and the value is "myToken". Only the text between
		// the first and second '=' is kept as the value, and a line without '=' raises
		// ArrayIndexOutOfBoundsException.
		String[] fields = str.split("=");
		SimpleItem si = new SimpleItem((fields[0].trim()).toLowerCase(), fields[1].trim());
		// A repeated keyword replaces the earlier entry under the same key.
		configMap.put((String) si.getName(), si);
	}


	/**
	 * Process library
	 */
	private void processLibrary(String libraryEntry) throws Exception {
		// Uses the same split as processSimpleItem, so the checked path is exactly the value that
		// will be stored.
		String[] fields = libraryEntry.split("=");
		String libraryPath = fields[1].trim();

		// check for absolute path
		if (!(new File(libraryPath)).isAbsolute())
			throw new Exception("Absolute path required for library value: " + libraryPath);

		// Re-splits the same line and stores it under "library", which is what getLibraryName
		// reads.
		processSimpleItem(libraryEntry);
	}

	/**
	 * Process slot
	 */
	private void processSlot(String str) throws ConfigParsingException{
		/*
		 * slot, slotListIndex and tokenlabel are mutually exclusive and may 
		 * not be declared more than once in the config file. 
		 * */
		if (configMap.get(SLOT) == null && configMap.get(TOKENLABEL) == null)
		{
			// Reached for both keywords because "slot" is a prefix of "slotlistindex" in parse's
			// dispatch.
			if (str.toLowerCase().startsWith(SLOT_LIST_INDEX)) {
				//Store the slotListIndex as slot. 
				StringBuffer strbuff = new StringBuffer(SLOT);
				strbuff.append('=');
				strbuff.append(str.split("=")[1]);
				str = strbuff.toString();
			}
			// add slot to configMap
			processSimpleItem(str);
		}else{
			// Raised for any second slot-like entry, including a repeated identical one.
			String msg = "slot, slotListIndex and tokenlabel are mutually exclusive, only provide one at the same time.  Please check your config file.";
			if (debug != null)
				System.out.println(msg);
		    throw new ConfigParsingException(msg);
		}
	}
	
	/**
	 * process publickeyimportonly
	 */																																		
	private void processPublicKeyImportOnly(String str) throws ConfigParsingException {
		// Only the text between the first and second '=' is examined; a line without '=' raises
		// ArrayIndexOutOfBoundsException.
		String[] fields = str.split("=");
		
		//check field values
		if ((fields[1].trim()).equalsIgnoreCase("true") || (fields[1].trim()).equalsIgnoreCase("false")) {
			// Storing the lowercased word lets getPublicKeyImportOnly turn it back into a boolean
			// with the Boolean(String) constructor.
			SimpleItem si = new SimpleItem((fields[0].trim()).toLowerCase(), (fields[1].trim()).toLowerCase());
			configMap.put((String) si.getName(), si);
		} else {
			// fields are shown untrimmed, as they appeared around the '='.
			String msg = "Unexpected format found : " + fields[0] + " = " + fields[1] + ".\n" +
							"Please specify values as boolean (true, false)";
			if (debug != null)
				System.out.println(msg);
			throw new ConfigParsingException(msg);	
		}
	}

	
	/**
	 * process Token Label
	 */
	private void processTokenLabel(String str) throws ConfigParsingException {
		/*
		 * User can specify the token label to identify a token.
		 * */
		if (configMap.get(SLOT) == null) {
			// The label is stored with its case and inner spaces kept, only trimmed at the ends.
			processSimpleItem(str);
		} else {					
			String msg = "You cannot provide slot or slotListIndex at the same time with token label. Please check your config file.";
			if (debug != null)
				System.out.println(msg);
			throw new ConfigParsingException(msg);	
		}
		
		
	}
	
	/**
	 * Mechanisms are declared using a name and then a list of mechanisms
	 * encased in {}.  All elements must be space delimited so the parser
	 * is not overly complicated.
	 */
	private int processMechanism( String key, String str, BufferedReader in, int line) throws ConfigParsingException, IOException {
		// ensure you don't have both enabled and disabled mechanisms
		if (configMap.get(MECHANISMS) != null) {
			String msg = "You cannot provide both enabled and disabled mechanisms at the same time.  Please check your config file.";
			if (debug != null)
				System.out.println(msg);
			throw new ConfigParsingException(msg);	
		} else {
			// Collects the keyword line and its continuation lines, space-joined, until one ends
			// with '}'. A single-line entry skips the loop.
			StringBuffer buf = new StringBuffer();
			buf.append(str).append(" ");

			while (!str.endsWith("}")) {
                                str = in.readLine();
				// End of input before the closing '}' leaves str null, and the check after the
				// loop reports it.
				if (str == null)   // missing closing '}'
					break;
				str = str.trim();
				// Counted for every line read, comments and blanks included, so parse keeps
				// accurate numbers.
				line++;

				if (str.startsWith("#"))
					continue;

				// skip blank lines in config file
				if (str.length() > 0) {
					buf.append(str).append(" ");
				}
			}

			if (str == null) {
				String msg = "Cannot parse the config file in its current format." + 
				"Please check that mechanisms are declared with '{' and '}' arround the value.";
				if (debug != null)
					System.out.println(msg);
				throw new ConfigParsingException(msg);	
			}

			// Only the presence of '=' is checked; its position relative to the braces is not.
			if (buf.indexOf("=") < 0)
				throw new ConfigParsingException("Missing \"=\" in: " + buf);

			// Takes the text between the first '{' and the first '}'. "{}" yields "" and returns
			// early without storing anything, so a later enabled or disabled entry is still
			// accepted. "{ }" yields " ", which passes this test and stores an empty list.
			String value = buf.substring(buf.indexOf("{") + 1, buf.indexOf("}"));

			// no mechanisms added to enabled or disabled sections
			if (value == null || value.length() <= 0)
				return line;

			// add mechanism(s) to list in configMap for key
			ListItem li = new ListItem(key);
			// The default StringTokenizer delimeters " \t\n\r\f"
			StringTokenizer st = new StringTokenizer(value);			
			// Tokens are split on whitespace only, so mechanisms must be separated by spaces or
			// newlines; a comma stays attached to the name and fails the CKM_ check or the field
			// lookup.
			while (st.hasMoreTokens()) {
				String name = st.nextToken();
				// Ensure name starts with CKM_ otherwise throw ConfigParsingException
				if ( name.startsWith("CKM_")) {
					//strip of leading CKM_
					name = name.substring(4);
					Integer mechanism = null;
					try {
						// Strips "CKM_" and reads the public static field of that name from
						// PKCS11Mechanism, so CKM_RSA_PKCS resolves to the value of
						// PKCS11Mechanism.RSA_PKCS.
						mechanism = (Integer) PKCS11Mechanism.class.getField(name).get(null);
						li.addItem(mechanism);
					} 
					catch (NoSuchFieldException nfe) {
						String msg = "Unexpected mechanism found: " + name + ". " +
								"Mechanisms must be CKM_xxx and " + 
								"be supported by both the IBMPKCS11Impl " +
								"provider and PKCS#11 token.";
						if (debug != null)
							System.out.println(msg);
						throw new ConfigParsingException(msg);
					} catch (Exception e) { // e.g. IllegalAccessException
						if (debug != null)
						    debug.text(16384L, className, "processMechanism", e.getMessage());
					}
				}
				else {
					String msg = "Unexpected mechanism found: " + name + ". " +
									"Mechanisms must be CKM_xxx and " + 
									"be supported by both the IBMPKCS11Impl " +
									"provider and PKCS#11 token.";
					if (debug != null)
						System.out.println(msg);
					throw new ConfigParsingException(msg);
				}
			}
			// The list's name records whether it was enabled or disabled; getMechanisms and
			// getSupportedServices read it back to decide how to apply the list.
			configMap.put(MECHANISMS, li);
		}
		return line;
	}


	/**
	 * Simple request to get the provider name from the config file
	 */
	public static String getProviderNameSuffix( String configName) throws ProviderException {
		// Any failure, including a missing file or the ProviderException from the reader overload,
		// becomes a new ProviderException naming the file. The original message is not kept.
		String name = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(configName));
			name = getProviderNameSuffix(in);
		} catch (Exception io) {
			String msg = "Error reading config file: " + configName + " while trying to retrieve name.";
			if (debug != null)
				System.out.println(msg);
			throw new ProviderException(msg);
		}
		return name;
	}

	/**
	 * Same behavior as the
	 * "getProviderNameSuffix(String configName)"
	 * method but using a BufferedReader as argument.
	 */
	public static String getProviderNameSuffix(BufferedReader in) throws ProviderException {
		// Scans for the first line starting with "name" without parsing the rest. It does not skip
		// comments, so a matching line must start with the keyword itself.
		String str, name;

		name = null;

		try {
			// Max expected size of name and library components of config file 
			int mark = 2000; 
			// Marking before reading and resetting afterwards returns the reader to its start, so
			// the same reader can then be given to Config(BufferedReader) or
			// getDescription(BufferedReader).
			in.mark(mark);
			//read the configuration file
			str = null;
			// If more than 2000 characters are read before reset, the mark is no longer valid and
			// reset throws an IOException, which is reported as a ProviderException.
			while ((str = in.readLine()) != null) {
				str = str.trim();
				// Any line whose lowercased start is "name" matches, and the value is the text
				// between its first and second '='.
				if (str.toLowerCase().startsWith(NAME)) {
						String[] fields = str.split("=");
						name = fields[1].trim();
						break;
					}
			}
			in.reset();
		} catch (IOException io) {
			String msg = "Error reading config file: " + " while trying to retrieve name.";
			if (debug != null)
				System.out.println(msg);
			throw new ProviderException(msg);
		}

		// When no name line exists, name is still null, and string concatenation turns the result
		// into "-null".
		return "-" + name;
	}


	/**
	 * Simple request to get the description from the config file
	 */
	public static String getDescription( String configName) throws ProviderException {
		// A null path returns the built-in info text without touching any file.
		String description = null;
		if (configName == null) {
			description = info;
		} else {
			try {
				BufferedReader in = new BufferedReader(new FileReader(configName));
				// Any failure, including a missing file, is reported as a ProviderException naming
				// the file.
				description = getDescription(in);
			} catch (Exception io) {
				String msg = "Error reading config file: " + configName + " while trying to retrieve description.";
				if (debug != null)
					System.out.println(msg);
				throw new ProviderException(msg);
			}
		}
		return description;
	}


	/**
	 * Same behavior as the
	 * "getDescription(String configName) method but using a BufferedReader.
	 */
	public static String getDescription(BufferedReader in) throws ProviderException {
		String str, description;

		description = null;

		// A null reader returns the built-in info text. A reader with no description line returns
		// null, unlike the instance getDescription, which falls back to info.
		if (in != null) {

			try {
				// Max expected size of name and library components of config file 
				int mark = 2000; 
				// Same mark and reset scheme as getProviderNameSuffix(BufferedReader), so the
				// reader is left at its start for the next consumer, subject to the same
				// 2000-character limit.
				in.mark(mark);
				//read the configuration file
				str = null;
				while ((str = in.readLine()) != null) {
					str = str.trim();
					// The first line beginning with "description" wins, and its value is the text
					// between the first and second '='.
					if (str.toLowerCase().startsWith(DESCRIPTION)) {
							String[] fields = str.split("=");
							description = fields[1].trim();
							break;
						}
				}
				in.reset();
			} catch (IOException io) {
				String msg = "Error reading config file:  while trying to retrieve description.";
				if (debug != null)
					System.out.println(msg);
				throw new ProviderException(msg);
			}
		}
		else {
			// default to general provider info
			description = info;
		}

		return description;
	}

	/**
	 * The library name should *always* be present after parsing occurs
	 */
	public String getLibraryName() {
		String value = null;

		// Null only when nothing was parsed, because parse rejects any configuration that has no
		// library line.
		Item item = configMap.get(LIBRARY);
		if (item != null)
			value = (String) item.getValue();

		return value;
	}


	/**
	 * Get the name (from the config file) of this provider,
	 * prefixed with "-".
	 *
	 * The name may be null if it was not present in the configuration file.
	 */
	public String getProviderNameSuffix() {
		Item item;
		String value = null;

		// Unlike the static overload, this returns null rather than "-null" when there is no name
		// entry.
		item = configMap.get(NAME);
		if (item != null)
			value = "-" + item.getValue();

		return value;
	}


	/**
	 * Gets the description of this provider
	 */
	public String getDescription() {
		// Falls back to info whenever no description entry exists, including for a configuration
		// built without a source.
		String value = info;  //default to general info

		Item desc = configMap.get(DESCRIPTION);
		if (desc != null)
			value = (String) desc.getValue();

		return value;
	}


	/**
	 * get the index or offset to the slot containing the smartcard
	 */
	public int getSlotIndex() {
		// Zero is returned both when no slot was configured and when a tokenlabel is used instead.
		int value = 0;  //default to first slot

		Item si = configMap.get(SLOT);
		if (si != null) {
			// The stored text is converted here, not during parsing, so a non-numeric slot value
			// raises NumberFormatException on this call.
			value = (new Integer((String) si.getValue())).intValue();
		}

		return value;
	}

	/**
	 * get the token label of the smartcard contained in the slot
	 */
	public String getTokenLabel() {
		String value = null;

		// Null means no tokenlabel entry, which is the case whenever a slot or slotlistindex is
		// used, since they are mutually exclusive.
		Item si = configMap.get(TOKENLABEL);
		if (si != null) {
			value = (String) si.getValue();
		}

		return value;
	}
	
	/**
	 * get whether only the import of public keys is allowed
	 */
	public boolean getPublicKeyImportOnly() {
		boolean value = false;

		Item si = configMap.get(PUBLICKEYIMPORTONLY);
		if (si != null) {
			// The stored text is always "true" or "false" because processPublicKeyImportOnly
			// rejects anything else.
			value = (new Boolean((String) si.getValue())).booleanValue();
		}

		return value;
	}
	
	/**
	 * get mechanisms that the provider should use
	 */
	public ArrayList<Integer> getEnabledMechanisms() {
		// Returns null when no list was configured or when the configured list is a disabled list.
		return getMechanisms(true);
	}

	/**
	 * Returns null when no list was configured or when the configured list is an enabled list.
	 */
	public ArrayList<Integer> getDisabledMechanisms() {
		return getMechanisms(false);
	}

	private ArrayList<Integer> getMechanisms(boolean enabledMechanism) {
		ArrayList<Integer> value = null;

		Item li = configMap.get(MECHANISMS);
		if (li != null) {
			// Returns the stored list only if the name it was stored with matches the kind
			// requested; otherwise the result stays null.
			if (((li.getName()).equals(ENABLED_MECHANISMS) && enabledMechanism) 
				|| ((li.getName()).equals(DISABLED_MECHANISMS) && !enabledMechanism))
				value = (ArrayList<Integer>) li.getValue();
		}

		return value;
	}
	
	/**
	 * Collects the configured attributes matching the given operation,
	 * key class and key algorithm; null arguments match any value.
	 */
	public HashMap<Integer, Object> getAttributes(String operation, Integer keytype, Integer algorithm) {
		// attrib is replaced by each matching entry's map; value accumulates the merged result
		// that is returned.
		HashMap<Integer, Object> attrib = new  HashMap<Integer, Object>();
		HashMap<Integer, Object> value = new HashMap<Integer, Object>();

		String op;
		// A null argument becomes "*", which sets every bit of that field. Only configured entries
		// that are also wildcarded in that field can then match, so a null query does not select
		// entries for one specific value.
		if (operation == null)
			op = "*";
		else
			op = operation.toUpperCase();

		String key;
		if (keytype == null)
			key = "*";
		else
			key = PKCS11Object.classToString(keytype);

		String alg;
		if (algorithm == null)
			alg = "*";
		else
			alg = PKCS11Object.keyToString(algorithm);
		
		// operation is matched after uppercasing, so "generate" and "GENERATE" both work.
		Integer opVal = OPERATIONS.get(op); 
		Integer keyVal = KEYTYPE.get(key); 
		Integer algVal = ALGORITHMS.get(alg);

		// Ensure that valid values supplied for 'operation', 'keytype', 'algorithm' triplet
		if ((opVal == null) || (keyVal == null) || (algVal == null)) 
			throw new RuntimeException("Invalid arguments: " + op + "," + key + "," + alg);

		// Calculate integer value for 'operation', 'keytype', 'algVal' triplet
		int paramVal = opVal.intValue() | keyVal.intValue() | algVal.intValue();

		// paramVal, computed above, is the query mask. getAttributes("GENERATE", secret key, AES)
		// gives 1 | 16 | 256 = 273, which the loop below compares with each configured entry's
		// mask.
		for (Iterator<Map.Entry<Integer, AttributesItem>> it = attributesMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, AttributesItem> entry = it.next();

			// only match HashMap values for which HashMap key is contained in 'operation', 'keytype', 'algVal' triplet
			int hmKey = (entry.getKey()).intValue();
			// Matches when every bit of the query is also set in the entry. An entry for
			// (GENERATE, SECRET_KEY, AES) has mask 273 and matches. A (*, *, *) entry has mask -1
			// and matches any query. The built-in DES mask 531 gives 531 & 273 = 17, not 273, so
			// it does not match.
			if (paramVal == (paramVal & hmKey)) {
				// The item's value is expected to be its attribute-to-value HashMap; the cast
				// fails for anything else.
				attrib = (HashMap<Integer, Object>)(entry.getValue()).getValue();
				// add argument values found in attributesMap to value HashMap
                               	for (Iterator<Map.Entry<Integer, Object>> it2 = attrib.entrySet().iterator(); it2.hasNext(); ) {
                                        Map.Entry<Integer, Object> entry2 = it2.next();
					// Entries are visited in attributesMap's insertion order, so when two matching
					// entries set the same attribute, the one added later wins.
					value.put(entry2.getKey(), entry2.getValue());
				}
			}
		}
		return value;
	}
	
	

	/**
	 * Produces an array of supported services for this provider based the
	 * mechanisms that the token supports or the intersection of the hardware
	 * of the token and the configuration parameters (enabledMechanisms and disabledMechanisms)
	 * of the token.
	 */
	public SupportedServices[] getSupportedServices(int[] mechanismList) {
		// Starts from every code the token reports; a null array raises NullPointerException in
		// convertToArrayList.
		ArrayList<Integer> tokenMechanisms = convertToArrayList(mechanismList);

		// Only a ListItem is ever stored under MECHANISMS, so the cast holds for anything parse
		// produced.
		ListItem li = (ListItem) configMap.get(MECHANISMS);

		if (li != null) {
			ArrayList<Integer> configMechs = (ArrayList<Integer>) li.getValue();
			// Enabled list: keep only the configured mechanisms the token also reports. For token
			// {1, 2, 3} and enabled {2, 4}, the result is {2}.
			if ((li.getName()).equals(ENABLED_MECHANISMS)) {
				Iterator<Integer> it = configMechs.iterator();
				while(it.hasNext()) {
					Integer i = it.next();
					if (!tokenMechanisms.contains(i))
						it.remove();
				}
				// From here the filtered configured list replaces the token's list as the input to
				// service mapping.
				tokenMechanisms = configMechs;
			} else {
				// Disabled list: drop configured mechanisms from the token's list. For token {1,
				// 2, 3} and disabled {2}, the result is {1, 3}.
				Iterator<Integer> it = tokenMechanisms.iterator();
				while(it.hasNext()) {
					Integer i = it.next();
					if (configMechs.contains(i))
						it.remove();
				}
			}
		}

		// With no mechanism list configured, every code the token reports is mapped.
		HashSet<SupportedServices> servicesList = getSupportedServicesList(tokenMechanisms);
		// The array's order follows HashSet iteration, not the order of the mechanisms.
		return servicesList.toArray(new SupportedServices[0]);
	}	


	/**
	 * Maps each mechanism to the tuples of service type, algorithm name,
	 * implementing class name, aliases and mechanism that it supports.
	 * Signatures not offered directly by the token are composed from
	 * separate digest and RSA or DSA mechanisms where possible.
	 */
	private HashSet<SupportedServices> getSupportedServicesList(ArrayList<Integer> tokenMechanisms) {
		//create a handy container for our supported services
		HashSet<SupportedServices> servicesList = new HashSet<SupportedServices>();

		//variable to hold aliases for each service
		String[] aliases=null;

		// Each flag records whether a relevant mechanism appeared in the switch. They are read
		// only after the loop, to decide whether digest-plus-raw-RSA or digest-plus-raw-DSA
		// signatures must be composed.
		boolean dsa = false;
		boolean rsapkcs = false;
		boolean rsax509 = false;
		boolean md2 = false;
		boolean md5 = false;
		boolean sha = false;
		boolean sha224 = false;
		boolean sha256 = false;
		boolean sha384 = false;
		boolean sha512 = false;
		boolean rsamd2 = false;
		boolean rsamd5 = false;
		boolean dsasha = false;
		boolean rsasha = false;
		boolean rsasha224 = false;
		boolean rsasha256 = false;
		boolean rsasha384 = false;
		boolean rsasha512 = false;

		// Each mechanism code is handled independently. Codes the switch does not list add
		// nothing, and the value is attached to every service it produces so the service can be
		// tied back to it.
		Iterator<Integer> it = tokenMechanisms.iterator();
		while(it.hasNext()) {
			Integer mechanismInt = it.next();
			if (debug != null)
				debug.text(16384L, className, "Init", "Mechanism: " + mechanismInt.toString());
			switch (mechanismInt.intValue()) {
				// One key-pair-generation mechanism backs both the generator and the key factory
				// for RSA.
				case PKCS11Mechanism.RSA_PKCS_KEY_PAIR_GEN:
					aliases = new String[] {"OID.1.2.5.8.1.1", "1.2.5.8.1.1"};
					servicesList.add(new SupportedServices("KeyPairGenerator", "RSA", "com.ibm.crypto.pkcs11impl.provider.RSAPKCS11KeyPairGenerator", aliases, mechanismInt.intValue()));

					aliases = new String[] {"OID.1.2.5.8.1.1", "1.2.5.8.1.1", "OID.1.2.840.113549.1.1.1", "1.2.840.113549.1.1.1"};
					servicesList.add(new SupportedServices("KeyFactory", "RSA", "com.ibm.crypto.pkcs11impl.provider.RSAPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				// RSA_PKCS sets rsapkcs, which the composition step prefers over RSA_X_509 as the
				// base for digest-with-RSA signatures.
				case PKCS11Mechanism.RSA_PKCS:
					if (debug != null)
						System.out.println("Config.java:  RSA_PKCS mechanism is available on the hardware.");

					if (debug != null)
						System.out.println("Config.java:  Adding 'Signature' service for RSA_PKCS");
					rsapkcs = true;
					aliases = null;
					servicesList.add(new SupportedServices("Signature", "RSAforSSL", "com.ibm.crypto.pkcs11impl.provider.PKCS11SSLHashingwithRSA",
							aliases, mechanismInt.intValue()));

					if (debug != null)
						System.out.println("Config.java:  RSA_PKCS signature mechanism with caller supplied hash is available on the hardware");
					if (debug != null)
						System.out.println("Config.java:  Adding 'Cipher' service for RSA_PKCS");
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "RSA", "com.ibm.crypto.pkcs11impl.provider.RSACipher", aliases, mechanismInt.intValue()));
					break;
				// rsax509 is used as the base for composed signatures only when RSA_PKCS is
				// absent.
				case PKCS11Mechanism.RSA_X_509:
					if (debug != null)
						System.out.println("Config.java:  Adding 'Cipher' service for RSA_X_509");
					rsax509 = true;

					aliases = new String[]{"RSAforSSL", "RSA/SSL/PKCS1Padding"};
					servicesList.add(new SupportedServices("Cipher", "RSA", "com.ibm.crypto.pkcs11impl.provider.RSACipher",
							aliases, mechanismInt.intValue()));
					break;
				// Setting rsamd2 suppresses the composed MD2withRSA fallback; the same pattern
				// holds for each combined RSA signature below.
				case PKCS11Mechanism.MD2_RSA_PKCS:
					rsamd2 = true;         
					aliases = new String[] {"PKCS11MD2withRSA", "MD2/RSA", "OID.1.2.840.113549.1.1.2", "1.2.840.113549.1.1.2", "OID.1.3.14.3.2.24", "1.3.14.3.2.24"};
					servicesList.add(new SupportedServices("Signature", "MD2withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature", 
						       aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  MD2withRSA     is available on the hardware");
					break;
				case PKCS11Mechanism.MD5_RSA_PKCS:
					rsamd5 = true;         
					aliases = new String[] {"PKCS11MD5withRSA", "MD5/RSA", "OID.1.2.840.113549.1.1.4", "1.2.840.113549.1.1.4", "OID.1.3.14.3.2.25", "1.3.14.3.2.25"};
					servicesList.add(new SupportedServices("Signature", "MD5withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature", 
						       aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  MD5withRSA     is available on the hardware");
					break;
				case PKCS11Mechanism.SHA1_RSA_PKCS:
					rsasha = true;         
					aliases = new String[] {"PKCS11SHA1withRSA", "SHA-1withRSA", "SHA-1/RSA", "SHA1/RSA", "SHA/RSA", "SHAwithRSA", "RSA", "OID.1.3.14.3.2.26", "1.3.14.3.2.26", "OID.1.2.840.113549.1.1.5", "1.2.840.113549.1.1.5"};
					servicesList.add(new SupportedServices("Signature", "SHA1withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature", 
						       aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA1withRSA    is available on the hardware");
					break;
				case PKCS11Mechanism.SHA224_RSA_PKCS:
					rsasha224 = true;         
					aliases = new String[]{"SHA224withRSA", "SHA-224withRSA", "SHA-224/RSA", "SHA224/RSA", 
											"OID.1.2.840.113549.1.1.14", "1.2.840.113549.1.1.14"};
					servicesList.add(new SupportedServices("Signature", "SHA224withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature",
							aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA224withRSA  is available on the hardware");
					break;
				case PKCS11Mechanism.SHA256_RSA_PKCS:
					rsasha256 = true;
					aliases = new String[]{"SHA2withRSA", "SHA2/RSA", "SHA-256withRSA", "SHA-256/RSA", "SHA256/RSA", 
											"OID.1.2.840.113549.1.1.11", "1.2.840.113549.1.1.11"};
					servicesList.add(new SupportedServices("Signature", "SHA256withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature",
							aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA256withRSA  is available on the hardware");
					break;
				case PKCS11Mechanism.SHA384_RSA_PKCS:
					rsasha384 = true;         
					aliases = new String[]{"SHA3/RSA", "SHA3withRSA", "SHA-384withRSA", "SHA-384/RSA", "SHA384/RSA", 
											"OID.1.2.840.113549.1.1.12", "1.2.840.113549.1.1.12"};
					servicesList.add(new SupportedServices("Signature", "SHA384withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature",
							aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA384withRSA  is available on the hardware");
					break;
				case PKCS11Mechanism.SHA512_RSA_PKCS:
					rsasha512 = true;         
					aliases = new String[]{"SHA5withRSA", "SHA-512withRSA", "SHA-512/RSA", "SHA512/RSA", 
											"OID.1.2.840.113549.1.1.13", "1.2.840.113549.1.1.13"};
					servicesList.add(new SupportedServices("Signature", "SHA512withRSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature",
							aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA512withRSA  is available on the hardware");
					break;
				// One DSA key-pair-generation mechanism registers four services: generator,
				// parameter generator, parameters and key factory.
				case PKCS11Mechanism.DSA_KEY_PAIR_GEN:
					aliases = new String[] {"OID.1.2.840.10040.4.1", "1.2.840.10040.4.1", "OID.1.3.14.3.2.12", "1.3.14.3.2.12"};
					servicesList.add(new SupportedServices("KeyPairGenerator", "DSA", "com.ibm.crypto.pkcs11impl.provider.DSAPKCS11KeyPairGenerator", aliases, mechanismInt.intValue()));

					aliases = null;
					servicesList.add(new SupportedServices("AlgorithmParameterGenerator", "DSA", "com.ibm.crypto.pkcs11impl.provider.DSAParameterGenerator", aliases, mechanismInt.intValue()));

					aliases = new String[] {"1.3.14.3.2.12", "1.2.840.10040.4.1"};
					servicesList.add(new SupportedServices("AlgorithmParameters", "DSA", "com.ibm.crypto.pkcs11impl.provider.DSAParameters", aliases, mechanismInt.intValue()));

					aliases = new String[] {"OID.1.3.14.3.2.12", "1.3.14.3.2.12", "OID.1.2.840.10040.4.1", "1.2.840.10040.4.1"};
					servicesList.add(new SupportedServices("KeyFactory", "DSA", "com.ibm.crypto.pkcs11impl.provider.DSAPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				// The raw DSA mechanism gives the caller-hashed signature and sets dsa for a
				// possible composed SHA1withDSA.
				case PKCS11Mechanism.DSA:
					dsa = true;
					aliases = null;
					servicesList.add(new SupportedServices("Signature", "DSAforSSL" ,"com.ibm.crypto.pkcs11impl.provider.PKCS11SSLHashingwithDSA", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  DSA signature with caller supplied hash is available on the hardware");
					break;
				// dsasha set here prevents the composed SHA1withDSA fallback after the loop.
				case PKCS11Mechanism.DSA_SHA1:
					dsasha = true;         
					aliases = new String[] {"PKCS11SHA1withDSA", "SHA-1withDSA", "SHA-1/DSA", "SHA1/DSA", "SHA/DSA", "SHAwithDSA", "DSAwithSHA1", "DSA", "DSS", "OID.1.3.14.3.2.13", "1.3.14.3.2.13", "OID.1.2.840.10040.4.3", "1.2.840.10040.4.3", "OID.1.3.14.3.2.27", "1.3.14.3.2.27"};
					servicesList.add(new SupportedServices("Signature", "SHA1withDSA", "com.ibm.crypto.pkcs11impl.provider.GeneralSignature", 
						       aliases, mechanismInt.intValue()));
					break;
				// The DH mechanisms are split so that key-pair generation, derivation and
				// parameter generation each register only the services they support.
				case PKCS11Mechanism.DH_PKCS_KEY_PAIR_GEN:
					aliases = new String[]{"DiffieHellman"};
					servicesList.add(new SupportedServices("KeyPairGenerator", "DH", "com.ibm.crypto.pkcs11impl.provider.DHPKCS11KeyPairGenerator", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DH_PKCS_DERIVE:
					aliases = new String[] {"DiffieHellman", "OID.1.2.840.113549.1.3.1", "1.2.840.113549.1.3.1"};
					servicesList.add(new SupportedServices("KeyAgreement", "DH", "com.ibm.crypto.pkcs11impl.provider.DHPKCS11KeyAgreement", aliases, mechanismInt.intValue()));

					aliases = new String[] {"DiffieHellman"};
					servicesList.add(new SupportedServices("KeyFactory", "DH", "com.ibm.crypto.pkcs11impl.provider.DHPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DH_PKCS_PARAMETER_GEN:
					aliases = new String[]{"DiffieHellman"};
					servicesList.add(new SupportedServices("AlgorithmParameterGenerator", "DH", "com.ibm.crypto.pkcs11impl.provider.DHPKCS11ParameterGenerator", aliases, mechanismInt.intValue()));
					aliases = new String[]{"DiffieHellman"};
					servicesList.add(new SupportedServices("AlgorithmParameters", "DH", "com.ibm.crypto.pkcs11impl.provider.DHPKCS11Parameters", aliases, mechanismInt.intValue()));
					break;
				// Each digest mechanism registers a MessageDigest and sets its flag, which the
				// composition step combines with raw RSA to offer signatures the token lacks.
				case PKCS11Mechanism.MD2:
					md2 = true;
					aliases = null;
					servicesList.add(new SupportedServices("MessageDigest", "MD2", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  MD2            is available on the hardware");
					break;
				case PKCS11Mechanism.MD5:
					md5 = true;
					aliases = null;
					servicesList.add(new SupportedServices("MessageDigest", "MD5", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  MD5            is available on the hardware");
					break;
				case PKCS11Mechanism.SHA_1:
					sha = true;
					aliases = new String[] {"SHA-1", "SHA1"};
					servicesList.add(new SupportedServices("MessageDigest", "SHA", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA1           is available on the hardware");
					break;
				case PKCS11Mechanism.SHA224:
					sha224 = true;
					aliases = new String[]{"SHA-224", "SHA224"};
					servicesList.add(new SupportedServices("MessageDigest", "SHA-224", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA224         is available on the hardware");
					break;
				case PKCS11Mechanism.SHA256:
					sha256 = true;
					aliases = new String[] {"SHA-2", "SHA2", "SHA256", "OID.2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.1"};
					servicesList.add(new SupportedServices("MessageDigest", "SHA-256", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA256         is available on the hardware");
					break;
				case PKCS11Mechanism.SHA384:
					sha384 = true;
					aliases = new String[] {"SHA-3", "SHA3", "SHA384", "OID.2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.2"};
					servicesList.add(new SupportedServices("MessageDigest", "SHA-384", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA384         is available on the hardware");
					break;
				case PKCS11Mechanism.SHA512:
					sha512 = true;
					aliases = new String[] {"SHA-5", "SHA5", "SHA512", "OID.2.16.840.1.101.3.4.2.3", "2.16.840.1.101.3.4.2.3"};
					servicesList.add(new SupportedServices("MessageDigest", "SHA-512", "com.ibm.crypto.pkcs11impl.provider.GeneralHashing", aliases, mechanismInt.intValue()));
					if (debug != null)
						System.out.println("Config.java:  SHA512         is available on the hardware");
					break;
				// One DES key-generation mechanism registers the key generator, parameters and
				// secret key factory, all without aliases.
				case PKCS11Mechanism.DES_KEY_GEN:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "DES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("AlgorithmParameters", "DES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Parameters", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "DES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DES_ECB:
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "DES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Cipher", aliases, mechanismInt.intValue()));
					break;
				//same service for both DES_CBC and DES_CBC_PAD
				case PKCS11Mechanism.DES_CBC:
				case PKCS11Mechanism.DES_CBC_PAD:
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "DES/CBC/NoPadding", "com.ibm.crypto.pkcs11impl.provider.PKCS11DCNP", aliases, mechanismInt.intValue()));
					break;
				// All three DESede services share the same alias array, including the cipher-style
				// name "DESede/CBC/NoPadding".
				case PKCS11Mechanism.DES3_KEY_GEN:
					aliases = new String[] {"TripleDES", "DESede/CBC/NoPadding", "3DES"};
					servicesList.add(new SupportedServices("KeyGenerator", "DESede", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("AlgorithmParameters", "DESede", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Parameters", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "DESede", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DES3_ECB:
					aliases = new String[] {"TripleDES", "3DES"};
					servicesList.add(new SupportedServices("Cipher", "DESede", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Cipher", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DES3_CBC:
					aliases = new String[] {"DESede/CBC/NoPadding"};
					servicesList.add(new SupportedServices("Cipher", "TripleDES/CBC/NoPadding", "com.ibm.crypto.pkcs11impl.provider.PKCS11TDCNP", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.DES3_CBC_PAD:
					aliases = new String[] {"DESede/CBC/Pad", "DESede/CBC/PKCS5Padding", "TripleDES/CBC/Pad"};
					servicesList.add(new SupportedServices("Cipher", "TripleDES/CBC/PKCS5Padding", "com.ibm.crypto.pkcs11impl.provider.PKCS11TDCP", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.AES_KEY_GEN:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "AES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					aliases = null;
					servicesList.add(new SupportedServices("AlgorithmParameters", "AES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Parameters", aliases, mechanismInt.intValue()));
					aliases = null;
					servicesList.add(new SupportedServices("SecretKeyFactory", "AES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.AES_ECB:
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "AES", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Cipher", aliases, mechanismInt.intValue()));
					break;
				//same service for both AES_CBC and AES_CBC_PAD
				case PKCS11Mechanism.AES_CBC:
					case PKCS11Mechanism.AES_CBC_PAD:
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "AES/CBC/NoPadding", "com.ibm.crypto.pkcs11impl.provider.PKCS11ACNP", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.AES_GCM:
					aliases = null;
					servicesList.add(new SupportedServices("Cipher", "AES/GCM/NoPadding", "com.ibm.crypto.pkcs11impl.provider.PKCS11AGNP", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.RC4_KEY_GEN:
		    			aliases = new String[] {"ARCFOUR"};
					servicesList.add(new SupportedServices("KeyGenerator", "RC4", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "RC4", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.RC4:
		    			aliases = new String[] {"ARCFOUR"};
					servicesList.add(new SupportedServices("Cipher", "RC4", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Cipher", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.BLOWFISH_KEY_GEN:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "Blowfish", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					aliases = null;
					servicesList.add(new SupportedServices("AlgorithmParameters", "Blowfish", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Parameters", aliases, mechanismInt.intValue()));
					aliases = null;
					servicesList.add(new SupportedServices("SecretKeyFactory", "Blowfish", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.BLOWFISH_CBC:
					aliases = new String[] {"Blowfish/CBC/NoPadding"};
					servicesList.add(new SupportedServices("Cipher", "Blowfish/CBC/NoPadding", "com.ibm.crypto.pkcs11impl.provider.PKCS11BCNP", aliases, mechanismInt.intValue()));
					break;
				// EC key-pair generation registers EC parameters, served by a class outside this
				// provider's package, plus the key-pair generator without aliases.
				case PKCS11Mechanism.EC_KEY_PAIR_GEN:
					aliases = new String[]{"1.2.840.10045.2.1", "OID.1.2.840.10045.2.1"};
					servicesList.add(new SupportedServices("AlgorithmParameters", "EC",
							"com.ibm.security.ec.ECParameters", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("KeyPairGenerator", "EC",
							"com.ibm.crypto.pkcs11impl.provider.ECPKCS11KeyPairGenerator", null, mechanismInt.intValue()));
					break;
				// A single ECDSA mechanism registers parameters, a key factory and six signature
				// names, from the caller-hashed NONEwithECDSA up to SHA512withECDSA.
				case PKCS11Mechanism.ECDSA:
					aliases = new String[]{"1.2.840.10045.2.1", "OID.1.2.840.10045.2.1"};
					servicesList.add(new SupportedServices("AlgorithmParameters", "EC",
							"com.ibm.security.ec.ECParameters", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("KeyFactory", "EC",
							"com.ibm.crypto.pkcs11impl.provider.PKCS11ECKeyFactory", aliases, mechanismInt.intValue()));
					aliases = new String[]{"ECDSAforSSL"};
					servicesList.add(new SupportedServices("Signature", "NONEwithECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					aliases = new String[]{"ECDSA", "EC", "SHAwithECDSA", "SHA-1withECDSA", "SHA/ECDSA", "SHA-1/ECDSA", "OID.1.2.840.10045.4.1", "1.2.840.10045.4.1"};
					servicesList.add(new SupportedServices("Signature", "SHA1withECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					aliases = new String[]{"SHA224withECDSA", "OID.1.2.840.10045.4.3.1", "1.2.840.10045.4.3.1"};
					servicesList.add(new SupportedServices("Signature", "SHA224withECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					aliases = new String[]{"SHA2withECDSA", "SHA2/ECDSA", "OID.1.2.840.10045.4.3.2", "1.2.840.10045.4.3.2"};
					servicesList.add(new SupportedServices("Signature", "SHA256withECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					aliases = new String[]{"SHA3withECDSA", "SHA3/ECDSA", "OID.1.2.840.10045.4.3.3", "1.2.840.10045.4.3.3"};
					servicesList.add(new SupportedServices("Signature", "SHA384withECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					aliases = new String[]{"SHA5withECDSA", "SHA5/ECDSA", "OID.1.2.840.10045.4.3.4", "1.2.840.10045.4.3.4"};
					servicesList.add(new SupportedServices("Signature", "SHA512withECDSA",
							"com.ibm.crypto.pkcs11impl.provider.GeneralSignature", aliases, mechanismInt.intValue()));
					break;
				// ECDH derivation registers the key agreement plus EC parameters and an ECDH key
				// factory.
				case PKCS11Mechanism.ECDH1_DERIVE:
					servicesList.add(new SupportedServices("KeyAgreement", "ECDH",
							"com.ibm.crypto.pkcs11impl.provider.ECDHPKCS11KeyAgreement", null, mechanismInt.intValue()));
					aliases = new String[]{"1.2.840.10045.2.1", "OID.1.2.840.10045.2.1"};
					servicesList.add(new SupportedServices("AlgorithmParameters", "EC",
							"com.ibm.security.ec.ECParameters", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("KeyFactory", "ECDH",
							"com.ibm.crypto.pkcs11impl.provider.PKCS11ECKeyFactory", null, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.MD5_HMAC:
					aliases = null;
					servicesList.add(new SupportedServices("Mac", "HmacMD5", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Hmac", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.SHA_1_HMAC:
					aliases = new String[] {"HmacSHA-1", "HMACwithSHA1"};
					servicesList.add(new SupportedServices("Mac", "HmacSHA1", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Hmac", aliases, mechanismInt.intValue()));
					break;
				// Generic secret key generation also backs a "Mac" secret key factory.
				case PKCS11Mechanism.GENERIC_SECRET_KEY_GEN:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "Generic", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "Generic", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "Mac", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.SHA256_HMAC:
					aliases = new String[] {"HMACwithSHA256"};
					servicesList.add(new SupportedServices("Mac", "HmacSHA256", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Hmac", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.SHA384_HMAC:
					aliases = new String[] {"HMACwithSHA384"};
					servicesList.add(new SupportedServices("Mac", "HmacSHA384", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Hmac", aliases, mechanismInt.intValue()));
					break;
				case PKCS11Mechanism.SHA512_HMAC:
					aliases = new String[] {"HMACwithSHA512"};
					servicesList.add(new SupportedServices("Mac", "HmacSHA512", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11Hmac", aliases, mechanismInt.intValue()));
					break;
				// Falls through, so the SSL3 and TLS pre-master mechanisms map to the same
				// generator and key factory pair.
				case PKCS11Mechanism.SSL3_PRE_MASTER_KEY_GEN:
				case PKCS11Mechanism.TLS_PRE_MASTER_KEY_GEN:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "IBMTlsRsaPremasterSecret", "com.ibm.crypto.pkcs11impl.provider.PKCS11TlsRsaPremasterSecretGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "TlsRsaPremasterSecret", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				// All four master-key derivation mechanisms, with and without DH, map to the same
				// services.
				case PKCS11Mechanism.SSL3_MASTER_KEY_DERIVE:
				case PKCS11Mechanism.SSL3_MASTER_KEY_DERIVE_DH:
				case PKCS11Mechanism.TLS_MASTER_KEY_DERIVE:
				case PKCS11Mechanism.TLS_MASTER_KEY_DERIVE_DH:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "IBMTlsMasterSecret", "com.ibm.crypto.pkcs11impl.provider.PKCS11TlsMasterSecretGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "TlsMasterSecret", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
					break;
				// Both key-and-MAC derivation mechanisms register the key material generator plus
				// a "MAC" secret key factory.
				case PKCS11Mechanism.SSL3_KEY_AND_MAC_DERIVE:
				case PKCS11Mechanism.TLS_KEY_AND_MAC_DERIVE:
					aliases = null;
					servicesList.add(new SupportedServices("KeyGenerator", "IBMTlsKeyMaterial", "com.ibm.crypto.pkcs11impl.provider.PKCS11TlsKeyMaterialGenerator", aliases, mechanismInt.intValue()));
					servicesList.add(new SupportedServices("SecretKeyFactory", "MAC", "com.ibm.crypto.pkcs11impl.provider.GeneralPKCS11KeyFactory", aliases, mechanismInt.intValue()));
				 	break;
			 	case PKCS11Mechanism.TLS_PRF:
					aliases = null;
                                        servicesList.add(new SupportedServices("KeyGenerator", "IBMTlsPrf", "com.ibm.crypto.pkcs11impl.provider.PKCS11TlsPrfGenerator", aliases, mechanismInt.intValue()));
				   	break;
				// Codes not listed above are skipped without error.
				default:
					//just ignore unknown mechanisms
					break;
			}
		}
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// If the token does not advertise a combined digest-with-RSA/DSA signature mechanism, but does advertise both the digest and
		// a raw RSA (RSA_PKCS or RSA_X_509) or DSA mechanism, the signature is provided by combining the two.
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		if (((rsamd2 == false)  && (rsapkcs == true ) && (rsax509 == false) && (md2   == true ))
		|| ((rsamd2 == false)  && (rsapkcs == true ) && (rsax509 == true ) && (md2   == true ))) {     
			// The two clauses of the test above differ only in rsax509, so together they mean: no
			// MD2_RSA_PKCS, RSA_PKCS present and MD2 present. RSA_PKCS is therefore chosen
			// whenever it exists, and the service records RSA_PKCS as its mechanism.
			aliases = new String[] {"PKCS11MD2withRSA", "MD2/RSA", "OID.1.2.840.113549.1.1.2", "1.2.840.113549.1.1.2", "OID.1.3.14.3.2.24", "1.3.14.3.2.24"};
			servicesList.add(new SupportedServices("Signature", "MD2withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  MD2withRSA     is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  MD2            is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and MD2 but not RSA_PKCS
		if ((rsamd2 == false) && (rsapkcs == false) && (rsax509 == true) && (md2   == true)) {
			// The RSA_X_509 variant applies only when RSA_PKCS is absent, so at most one composed
			// MD2withRSA is added. For a token with MD2, RSA_PKCS and RSA_X_509 but no
			// MD2_RSA_PKCS, only the RSA_PKCS block above fires.
			aliases = new String[] {"PKCS11MD2withRSA", "MD2/RSA", "OID.1.2.840.113549.1.1.2", "1.2.840.113549.1.1.2", "OID.1.3.14.3.2.24", "1.3.14.3.2.24"};
			servicesList.add(new SupportedServices("Signature", "MD2withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  MD2withRSA     is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  MD2            is     available on the hardware");
			}
		}
		if (((rsamd5 == false) && (rsapkcs == true ) && (rsax509 == false) && (md5  == true ))
		|| ((rsamd5 == false) && (rsapkcs == true ) && (rsax509 == true ) && (md5  == true ))) { 
			// Same rule as for MD2: RSA_PKCS is used whenever it is present and MD5_RSA_PKCS is
			// not.
			aliases = new String[] {"PKCS11MD5withRSA", "MD5/RSA", "OID.1.2.840.113549.1.1.4", "1.2.840.113549.1.1.4", "OID.1.3.14.3.2.25", "1.3.14.3.2.25"};
			servicesList.add(new SupportedServices("Signature", "MD5withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  MD5withRSA     is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  MD5            is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and MD5 but not RSA_PKCS
		if ((rsamd5 == false) && (rsapkcs == false) && (rsax509 == true) && (md5  == true)) {
			// RSA_X_509 base for MD5withRSA, reached only when RSA_PKCS is missing.
			aliases = new String[] {"PKCS11MD5withRSA", "MD5/RSA", "OID.1.2.840.113549.1.1.4", "1.2.840.113549.1.1.4", "OID.1.3.14.3.2.25", "1.3.14.3.2.25"};
			servicesList.add(new SupportedServices("Signature", "MD5withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  MD5withRSA     is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  MD5            is     available on the hardware");
			}
		}
		if (((rsasha == false) && (rsapkcs == true ) && (rsax509 == false) && (sha   == true ))
		|| ((rsasha == false) && (rsapkcs == true ) && (rsax509 == true ) && (sha   == true ))) { 
			// Composes SHA1withRSA on RSA_PKCS. Its alias list matches the combined-mechanism
			// case, so callers see the same names whichever path provides the service.
			aliases = new String[] {"PKCS11SHA1withRSA", "SHA-1withRSA", "SHA-1/RSA", "SHA1/RSA", "SHA/RSA", "SHAwithRSA", "RSA", "OID.1.3.14.3.2.26", "1.3.14.3.2.26", "OID.1.2.840.113549.1.1.5", "1.2.840.113549.1.1.5" };
			servicesList.add(new SupportedServices("Signature", "SHA1withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA1withRSA    is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  SHA1           is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and SHA-1 but not RSA_PKCS
		if ((rsasha == false) && (rsapkcs == false) && (rsax509 == true ) && (sha == true)) {
			// RSA_X_509 base for SHA1withRSA, reached only when RSA_PKCS is missing.
			aliases = new String[] {"PKCS11SHA1withRSA", "SHA-1withRSA", "SHA-1/RSA", "SHA1/RSA", "SHA/RSA", "SHAwithRSA", "RSA", "OID.1.3.14.3.2.26", "1.3.14.3.2.26", "OID.1.2.840.113549.1.1.5", "1.2.840.113549.1.1.5" };
			servicesList.add(new SupportedServices("Signature", "SHA1withRSA", 
					"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA1withRSA    is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  SHA1           is     available on the hardware");
			}
		}
		if (((rsasha224 == false) && (rsapkcs == true ) && (rsax509 == false) && (sha224 == true))
		|| ((rsasha224 == false) && (rsapkcs == true ) && (rsax509 == true ) && (sha224 == true))) { 
			// SHA-224 follows the same two-step preference: RSA_PKCS first, RSA_X_509 only without
			// it.
			aliases = new String[] {"SHA224withRSA", "SHA-224withRSA", "SHA-224/RSA", "SHA224/RSA",
									"OID.1.2.840.113549.1.1.14", "1.2.840.113549.1.1.14"};
			servicesList.add(new SupportedServices("Signature", "SHA224withRSA", 
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA224withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  SHA224         is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and SHA224 but not RSA_PKCS
		if ((rsasha224 == false) && (rsapkcs == false) && (rsax509 == true ) && (sha224 == true)) {
			aliases = new String[] {"SHA224withRSA", "SHA-224withRSA", "SHA-224/RSA", "SHA224/RSA",
									"OID.1.2.840.113549.1.1.14", "1.2.840.113549.1.1.14"};
			servicesList.add(new SupportedServices("Signature", "SHA224withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA224withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  SHA224         is     available on the hardware");
			}
		}
		if (((rsasha256 == false) && (rsapkcs == true ) && (rsax509 == false) && (sha256 == true))
		|| ((rsasha256 == false) && (rsapkcs == true ) && (rsax509 == true ) && (sha256 == true))) { 
			// SHA-256 composed on RSA_PKCS when the token has the digest but not SHA256_RSA_PKCS.
			aliases = new String[]{"SHA2withRSA", "SHA2/RSA", "SHA-256withRSA", "SHA-256/RSA", "SHA256/RSA", 
									"OID.1.2.840.113549.1.1.11", "1.2.840.113549.1.1.11"};
			servicesList.add(new SupportedServices("Signature", "SHA256withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA256withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  SHA256         is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and SHA256 but not RSA_PKCS
		if ((rsasha256 == false) && (rsapkcs == false) && (rsax509 == true ) && (sha256 == true)) {
			// RSA_X_509 base for SHA256withRSA, reached only when RSA_PKCS is missing.
			aliases = new String[] {"SHA2withRSA", "SHA2/RSA", "SHA-256withRSA", "SHA-256/RSA", "SHA256/RSA",
									"OID.1.2.840.113549.1.1.11", "1.2.840.113549.1.1.11"};
			servicesList.add(new SupportedServices("Signature", "SHA256withRSA", 
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA256withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  SHA256         is     available on the hardware");
			}
		}
		if (((rsasha384 == false) && (rsapkcs == true ) && (rsax509 == false) && (sha384 == true))
		|| ((rsasha384 == false) && (rsapkcs == true ) && (rsax509 == true ) && (sha384 == true))) { 
			// SHA-384 composed on RSA_PKCS when the token lacks SHA384_RSA_PKCS.
			aliases = new String[]{"SHA3/RSA", "SHA3withRSA", "SHA-384withRSA", "SHA-384/RSA", "SHA384/RSA",
									"OID.1.2.840.113549.1.1.12", "1.2.840.113549.1.1.12"};
			servicesList.add(new SupportedServices("Signature", "SHA384withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA384withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  SHA384         is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and SHA384 but not RSA_PKCS
		if ((rsasha384 == false) && (rsapkcs == false) && (rsax509 == true ) && (sha384 == true)) {
			// RSA_X_509 base for SHA384withRSA, reached only when RSA_PKCS is missing.
			aliases = new String[]{"SHA3/RSA", "SHA3withRSA", "SHA-384withRSA", "SHA-384/RSA", "SHA384/RSA",
									"OID.1.2.840.113549.1.1.12", "1.2.840.113549.1.1.12"};
			servicesList.add(new SupportedServices("Signature", "SHA384withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA384withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  SHA384         is     available on the hardware");
			}
		}
		if (((rsasha512 == false) && (rsapkcs == true ) && (rsax509 == false) && (sha512 == true))
		|| ((rsasha512 == false) && (rsapkcs == true ) && (rsax509 == true ) && (sha512 == true))) { 
			// SHA-512 composed on RSA_PKCS when the token lacks SHA512_RSA_PKCS.
			aliases = new String[]{"SHA5withRSA", "SHA-512withRSA", "SHA-512/RSA", "SHA512/RSA",
									"OID.1.2.840.113549.1.1.13", "1.2.840.113549.1.1.13"};
			servicesList.add(new SupportedServices("Signature", "SHA512withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_PKCS));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA512withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_PKCS       is     available on the hardware");
				System.out.println("\nConfig.java:  SHA512         is     available on the hardware");
			}
		}
		// For tokens that advertise RSA_X_509 and SHA512 but not RSA_PKCS
		if ((rsasha512 == false) && (rsapkcs == false) && (rsax509 == true ) && (sha512 == true)) {
			// RSA_X_509 base for SHA512withRSA, reached only when RSA_PKCS is missing.
			aliases = new String[]{"SHA5withRSA", "SHA-512withRSA", "SHA-512/RSA", "SHA512/RSA",
									"OID.1.2.840.113549.1.1.13", "1.2.840.113549.1.1.13"};
			servicesList.add(new SupportedServices("Signature", "SHA512withRSA",
								"com.ibm.crypto.pkcs11impl.provider.GeneralSignatureSingleRSA", aliases, PKCS11Mechanism.RSA_X_509));
			if (debug != null) {
				System.out.println("\nConfig.java:  SHA512withRSA  is NOT available on the hardware");
				System.out.println("\nConfig.java:  RSA_X_509      is     available on the hardware");
				System.out.println("\nConfig.java:  SHA512         is     available on the hardware");
			}
		}
		// For tokens that advertise CKM_DSA and CKM_SHA_1 but not CKM_DSA_SHA1
		if ((dsasha == false) && (dsa      == true) && (sha == true)) {
			// The DSA composition needs raw DSA and SHA_1 without DSA_SHA1. It uses its own
			// implementing class and records DSA as the mechanism.
			aliases = new String[] {"PKCS11SHA1withDSA", "SHA-1withDSA", "SHA-1/DSA", "SHA1/DSA", "SHA/DSA", "SHAwithDSA", "DSAwithSHA1", "DSA", "DSS",
								"OID.1.3.14.3.2.13", "1.3.14.3.2.13", "OID.1.2.840.10040.4.3", "1.2.840.10040.4.3", 
								"OID.1.3.14.3.2.27", "1.3.14.3.2.27"};
			servicesList.add(new SupportedServices("Signature", "SHA1withDSA",
								"com.ibm.crypto.pkcs11impl.provider.PKCS11SHA1withDSASingle", aliases, PKCS11Mechanism.DSA) );
		}
		/**
		 * These services are added independent of the token mechanisms.
		 */
		aliases = new String[] {"PKCS11DeviceRNG"};
		// These three services are added for every token, even one reporting no mechanisms, and
		// carry -1 because they are not tied to a token mechanism.
		servicesList.add(new SupportedServices("SecureRandom", "IBMSecureRandom", "com.ibm.crypto.pkcs11impl.provider.SecureRandom", aliases, -1)); 

		aliases = new String[] {"X.509"};
		servicesList.add(new SupportedServices("CertificateFactory", "X509", "com.ibm.crypto.pkcs11impl.provider.X509Factory", aliases, -1)); 

		aliases = null;
		servicesList.add(new SupportedServices("KeyStore", "PKCS11IMPLKS", "com.ibm.crypto.pkcs11impl.provider.PKCS11KeyStore", aliases, -1));

		// The set combines the direct mappings, the composed signatures and the fixed services.
		return servicesList;
	}

	/**
	 * Change the int[] to ArrayList.
	 */
	private ArrayList<Integer> convertToArrayList(int[] list) {
		// Keeps order and duplicates, one boxed Integer per element; an empty array gives an empty
		// list.
		int len = list.length;
		ArrayList<Integer> arrayList = new ArrayList<Integer>(len);

		for (int i=0; i<len; i++)
			arrayList.add( new Integer(list[i]));

		return arrayList;
	}
	
	// test harness
	public static void main( String[] args) {
		// Needs a config path in args[0]; any failure is caught and its stack trace printed.
		try {	
			// test static methods
			String name = getProviderNameSuffix(args[0]);
			// Each static call opens the file again, independently of the Config built below.
			String desc = getDescription(args[0]);
			System.out.println("Testing the static methods");
			System.out.println(name + " " + desc);

			System.out.println("****************************");
			System.out.println("Testing the object methods");
			// The full parse happens here; a malformed file throws RuntimeException into the catch
			// below.
			Config config = new Config(args[0]);
			System.out.println("library = " + config.getLibraryName());
			System.out.println("name = " + config.getProviderNameSuffix());
			System.out.println("description = " + config.getDescription());
			System.out.println("tokenlabel = " + config.getTokenLabel());
			System.out.println("slot = " + config.getSlotIndex());

			//test mechanisms
			ArrayList<Integer> al = config.getDisabledMechanisms();
			if (al != null) {
				System.out.print("disabledMechanisms = ");
				for (int i=0; i<al.size(); i++) {
					String s = PKCS11Mechanism.typeToString(al.get(i).intValue());
					System.out.print(s + ", ");
				}
				System.out.println("");
			}
			// At most one of the two lists prints, because only one mechanism list can be
			// configured.
			al = config.getEnabledMechanisms();
			if (al != null) {
				System.out.print("enabledMechanisms = ");
				for (int i=0; i<al.size(); i++) {
					String s = PKCS11Mechanism.typeToString(al.get(i).intValue());
					System.out.print(s + ", ");
				}
				System.out.println("");
			}
			//test attributes
			HashMap<Integer, Object> hm = config.getAttributes("GENERATE", PKCS11Object.SECRET_KEY , PKCS11Object.AES);
			// The query uses a GENERATE operation on a secret AES key, so it collects only
			// attribute blocks whose mask covers those three bits.
			System.out.print("Attributes = ");
        	for (Iterator<Map.Entry<Integer, Object>> i2 = hm.entrySet().iterator(); i2.hasNext(); ) {
                Map.Entry<Integer, Object> entry = i2.next();
				String key = PKCS11Object.typeToString(entry.getKey().intValue());
				System.out.print(key + " = " + entry.getValue() + ", ");
			}
			System.out.println();

			//test SupportedServices()
			System.out.println();
			System.out.println("Testing SupportedServices:");
			// A fixed set of mechanism codes, with one value listed twice, stands in for a token's
			// report and is filtered through this configuration's enabled or disabled list.
			int[] tokenMechanisms = {0, 3, 5, 307, 306, 305, 528, 4160, 4160, 4161, 4162, 4176, 4177, 4178};
			SupportedServices[] services = config.getSupportedServices(tokenMechanisms);
			for (int i=0; i < services.length; i++) {
				System.out.println("Service[" + i + "]:");
				System.out.println("Type:" + services[i].getType());
				System.out.println("Algorithm:" + services[i].getAlgorithm());
				System.out.println("ClassName:" + services[i].getClassName());
				System.out.println("Alaises:");
				// Aliases may be null, which is why the list is printed only when present.
				String[] myAlaises = services[i].getAlaises();
				if (myAlaises != null) {
					for (int ii=0; ii<myAlaises.length; ii++)
						System.out.println(myAlaises[ii]);
					System.out.println("\n\n");
				}
				System.out.println();				
			}
			System.out.println("\n. . . done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
