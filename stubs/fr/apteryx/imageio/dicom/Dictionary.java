/*
 * Stand-in for the Dictionary class of the commercial DICOM Image I/O plug-in, which Maven Central
 * does not serve. Only what RadTags calls is here.
 */
package fr.apteryx.imageio.dicom;

import java.util.HashMap;
import java.util.Map;

public class Dictionary
{
	private static final Map<Integer, String[]> entries = new HashMap<>();

	/**
	 * Records the tag's value representation and description.
	 */
	public static void learn(int tag, String vr, String description)
	{
		entries.put(tag, new String[] { vr, description });
	}
}
