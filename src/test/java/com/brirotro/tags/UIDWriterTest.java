/*
 * Checks the UIDs that UIDWriter builds, both from the prefix and from an existing UID. It also
 * checks the cut to 64 characters and the simple accession and patient id joins.
 */
package com.brirotro.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UIDWriterTest
{
	/**
	 * Expected values are built on the class's own prefix, so a change of prefix needs no edit
	 * here.
	 */
	private static final String P = UIDWriter.MM2_DICOM_UID_PREFIX;

	@Test
	public void uidsNewAndFromOriginal()
	{
		// The group "AB" becomes its character codes, "6566".
		assertEquals(P + "123.6566.300", UIDWriter.createStudyUID("123", "AB"));
		// The series number comes before the group codes, and the SOP instance adds its instance
		// number after the series number.
		assertEquals(P + "123.2.6566.9", UIDWriter.createSeriesUID("123", "AB", 2));
		assertEquals(P + "123.2.1.6566.4", UIDWriter.createSOPInstanceUID("123", "AB", 2, 1));

		// UIDs built from an original UID carry no prefix. They append the group codes and then a
		// trailing number.
		assertEquals("1.2.3.65.2", UIDWriter.createStudyUIDUsingOrigUID("1.2.3", "A"));
		assertEquals("1.2.3.65.4", UIDWriter.createSeriesUIDUsingOrigUID("1.2.3", "A"));
		assertEquals("1.2.3.65.7", UIDWriter.createSOPInstanceUIDUsingOrigUID("1.2.3", "A", 7));
	}

	@Test
	public void uidIsCutTo64Characters()
	{
		// Long inputs push the UID past the DICOM limit of 64 characters; the middle is cut while
		// the prefix start and the ".300" tail stay.
		String uid = UIDWriter.createStudyUID("12345678901234567890", "ABCDEF");
		assertEquals(64, uid.length());
		assertTrue(uid.startsWith(P + "12345678901234567890.65666768"));
		assertTrue(uid.endsWith(".300"));

		// A cut that ends on a dot does not leave two dots in a row.
		assertEquals("9".repeat(61) + ".4", UIDWriter.append2UID("9".repeat(61) + ".55", 4));
	}

	@Test
	public void accessionAndPatientIds()
	{
		// The accession is joined with no separator, while the patient id uses a hyphen.
		assertEquals("123G1", UIDWriter.createNewAccession("123", "G1"));
		assertEquals("P1-X", UIDWriter.createNewPatientid("P1", "X"));
	}
}
