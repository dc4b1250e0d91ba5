/*
 * Checks that each RadTags registering method fills its tag constants. It also checks that patient
 * addresses and visit facilities survive a round trip through their caret-joined form.
 */
package com.brirotro.tags;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RadTagsTest
{
	@Test
	public void registeringMethodsFillTagIds()
	{
		// Each group's constants are read right after the call that registers that group.
		RadTags.radGatewayTags();
		// The expected values follow the DICOM layout, with the group in the high 16 bits and the
		// element in the low 16.
		assertEquals(0x00770010, RadTags.WebiHeader);
		assertEquals(0x00771013, RadTags.WebiRadReportOrders);
		assertEquals(0x00771039, RadTags.WebiPatientVisit);

		RadTags.ltStorePatientReportTags();
		assertEquals(0x00790010, RadTags.PatientRptMMHeader);
		assertEquals(0x00791031, RadTags.PatientRptReviewerNPI);

		RadTags.ltStoreOtherDocsTags();
		assertEquals(0x00810010, RadTags.OtherDocsHeader);
		assertEquals(0x00811007, RadTags.OtherDocsGMTTS);

		RadTags.imageUploadTags();
		assertEquals(0x00830010, RadTags.ImageUpHeader);
		assertEquals(0x00831001, RadTags.ImageUpOrigTimeSave);
	}

	@Test
	public void addressAndFacilityKeepFiveFields()
	{
		// A caret inside a field becomes a space and a null field becomes a single space, so the
		// joined text always keeps five fields.
		String address = RadTags.buildPatientAddress("1 Main^St", null, "Town", "ST", "12345");
		assertEquals("1 Main St^ ^Town^ST^12345", address);
		assertEquals(Arrays.asList("1 Main St", " ", "Town", "ST", "12345"), RadTags.parsePatientAddress(address));

		String facility = RadTags.buildVisitFacility("ER", "", "Clinic^A", "7", null);
		// An empty string is padded to a space like null. The facility string ends with a trailing
		// caret, which the address does not have.
		assertEquals("ER^ ^Clinic A^7^ ^", facility);
		assertEquals(Arrays.asList("ER", " ", "Clinic A", "7", " "), RadTags.parseVisitFacility(facility));
	}
}
