package org.jalvifen.jpl.core.mol;

import java.util.HashMap;
import java.util.Map;

/**
 * The names under which the molecular symbol types and their alphabets are registered.
 */
public final class MolecularFormatRegister
{
	private static final Map<String, String> TOKENS = new HashMap<String, String>();

	static
	{
		TOKENS.put("DNUC_TOKEN", "dnuc");
		TOKENS.put("DNUC_ALPHA_TOKEN", "dna");
		TOKENS.put("NUC_TOKEN", "nuc");
		TOKENS.put("NUC_ALPHA_TOKEN", "rna");
	}

	private MolecularFormatRegister()
	{
	}

	/**
	 * @param key the key of the token, e.g. "DNUC_TOKEN"
	 * @return the registered token, e.g. "dnuc"
	 * @throws IllegalArgumentException if the key is unknown
	 */
	public static String lookupToken(String key)
	{
		final String token = TOKENS.get(key);
		if (token == null)
		{
			throw new IllegalArgumentException("unknown token key " + key);
		}
		return token;
	}
}
