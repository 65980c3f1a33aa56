/*
 * Stand-in for IBM's com.ibm.misc.Debug, which no registry serves.
 * Written from what Config calls: a tracer that is on for an option listed,
 * comma-separated, in the system property java.security.debug (or for "all"),
 * and prints one line to System.out for each call.
 */
package com.ibm.misc;

public class Debug {
	private final String option;

	private Debug(String option) {
		this.option = option;
	}

	/**
	 * Returns a Debug for option when java.security.debug lists it or "all",
	 * else null.
	 */
	public static Debug getInstance(String option) {
		String property = System.getProperty("java.security.debug");
		if (property != null) {
			for (String listed : property.split(",")) {
				listed = listed.trim();
				if (listed.equalsIgnoreCase(option) || listed.equalsIgnoreCase("all"))
					return new Debug(option);
			}
		}
		return null;
	}

	/**
	 * Traces the entry into a method with its argument.
	 */
	public void entry(long component, String className, String methodName, Object argument) {
		print(className, methodName, "entry " + argument);
	}

	/**
	 * Traces the exit from a method.
	 */
	public void exit(long component, String className, String methodName) {
		print(className, methodName, "exit");
	}

	/**
	 * Traces a message from within a method.
	 */
	public void text(long component, String className, String methodName, String message) {
		print(className, methodName, message);
	}

	/**
	 * Prints one trace line naming the option, class and method.
	 */
	private void print(String className, String methodName, String message) {
		System.out.println(option + ": " + className + "." + methodName + ": " + message);
	}
}
