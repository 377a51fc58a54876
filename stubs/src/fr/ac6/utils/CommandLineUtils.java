/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * command line helpers.
 */
package fr.ac6.utils;

import java.util.ArrayList;
import java.util.List;

public class CommandLineUtils {

	/**
	 * Split a configure command line into its arguments: unquoted white space separates them, and a
	 * quoted part (' or ") keeps its quotes and its white space inside the argument
	 */
	public static String[] argumentsToArrayUnixConfigure(String line) {
		List<String> arguments = new ArrayList<String>();
		StringBuilder argument = new StringBuilder();
		char quote = 0;
		for (char c : line.toCharArray()) {
			if (quote == 0 && Character.isWhitespace(c)) {
				if (argument.length() > 0) {
					arguments.add(argument.toString());
					argument.setLength(0);
				}
				continue;
			}
			if (quote == 0 && (c == '"' || c == '\'')) {
				quote = c;
			} else if (c == quote) {
				quote = 0;
			}
			argument.append(c);
		}
		if (argument.length() > 0) {
			arguments.add(argument.toString());
		}
		return arguments.toArray(new String[0]);
	}
}
