package com.xigua.base;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Key=value pairs read from one string, such as the Unity game's "amount=6&orderid=..." parameters. */
public class Config {

	private final Map<String, String> values = new HashMap<String, String>();

	/** Reads the pairs that separator (plain text) parts; a value is all that follows the first '='. */
	public void read(String data, String separator) {
		for (String pair : data.split(Pattern.quote(separator))) {
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	/** A key's value, or null for a key that the data did not give. */
	public String get(String key) {
		return values.get(key);
	}
}
