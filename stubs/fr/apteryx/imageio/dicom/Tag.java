/*
 * Stand-in for the Tag class of the commercial DICOM Image I/O plug-in, which Maven Central does
 * not serve. Only what RadTags calls is here.
 */
package fr.apteryx.imageio.dicom;

public class Tag
{
	/**
	 * The DICOM tag number: group in the high 16 bits, element in the low 16.
	 */
	public static int create(int group, int element)
	{
		return (group << 16) | (element & 0xFFFF);
	}
}
