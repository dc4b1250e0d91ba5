/*
 * Checks that ICDParts splits free reason text into ICD code and description pairs. It also checks
 * that findICDCount agrees with the number of pairs that findICDFromReason returns.
 */
package com.brirotro.icd;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ICDPartsTest
{
	@Test
	public void findsCodesAcrossPipesAndLineBreaks()
	{
		// Entries are separated by a pipe, a bare LF and a CRLF, so each separator is used once.
		// Each entry puts its code before a hyphen and its description after it.
		String reasons = "M17.40-PRIMARY OSTEOARTHRITIS|J44.9-COPD\nR05-COUGH\r\nI10-HYPERTENSION";
		ArrayList<ICDParts> parts = ICDParts.findICDFromReason(reasons);

		assertEquals(4, parts.size());
		assertEquals("M17.40", parts.get(0).getICDCode());
		assertEquals("PRIMARY OSTEOARTHRITIS", parts.get(0).getDescription());
		assertEquals("J44.9", parts.get(1).getICDCode());
		assertEquals("COPD", parts.get(1).getDescription());
		assertEquals("R05", parts.get(2).getICDCode());
		assertEquals("COUGH", parts.get(2).getDescription());
		assertEquals("I10", parts.get(3).getICDCode());
		assertEquals("HYPERTENSION", parts.get(3).getDescription());
		assertEquals(4, ICDParts.findICDCount(reasons));
	}

	@Test
	public void textWithoutCodeGivesNone()
	{
		// Text with no code gives an empty list, not null, and an empty string counts as zero.
		assertEquals(0, ICDParts.findICDFromReason("knee pain, no code given").size());
		assertEquals(0, ICDParts.findICDCount(""));
	}
}
