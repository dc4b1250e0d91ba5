/*
 * Checks CPTOrderParts conversions among three forms of an order. The displayed form is
 * "code-(LAT) description". The parseable form is "code^LAT^description|". The report line expands
 * laterality. It also checks the laterality test and the code finder.
 */
package com.brirotro.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CPTOrderPartsTest
{
	@Test
	public void displayedOrderToPartsAndParseableForm()
	{
		// The second entry has laterality and the first has none, so both paths are exercised.
		String displayed = "70551-MRI BRAIN W/O CONTRAST 73721-(RT) MRI KNEE 73030-(LT) XR SHOULDER";
		ArrayList<CPTOrderParts> parts = CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(displayed);

		assertEquals(3, parts.size());
		assertEquals("70551", parts.get(0).getCptCode());
		assertEquals("", parts.get(0).getLaterality());
		// A description keeps the space that stood before the next code; only the last one has no
		// trailing space.
		assertEquals("MRI BRAIN W/O CONTRAST ", parts.get(0).getDescription());
		assertEquals("73721", parts.get(1).getCptCode());
		assertEquals("RT", parts.get(1).getLaterality());
		assertEquals("MRI KNEE ", parts.get(1).getDescription());
		assertEquals("LT", parts.get(2).getLaterality());
		assertEquals("XR SHOULDER", parts.get(2).getDescription());

		// Here the first description runs straight into the next code with no space. Every entry
		// ends with a pipe, and missing laterality leaves an empty field between two carets.
		assertEquals("70551^^MRI BRAIN W/O CONTRAST|73030^LT^XR SHOULDER|",
				CPTOrderParts.buildParsebaleOrderFromDisplayedRequest("70551-MRI BRAIN W/O CONTRAST73030-(LT) XR SHOULDER"));
		assertEquals("86701^RT^HIV|", CPTOrderParts.buildParsebaleOrderFromDisplayedRequest("86701-(RT) HIV"));
	}

	@Test
	public void parseableOrderToPartsAndDisplayedText()
	{
		// The first description holds a code and is normalised; the last entry lacks a caret.
		ArrayList<CPTOrderParts> parts = CPTOrderParts.getOrderPartsFromParseableOrder(
				"70551^^70551-MRI BRAIN|73721^RT^MRI KNEE|73030^XR SHOULDER|");

		// The entry with no caret between code and description is dropped, so three entries give
		// two parts.
		assertEquals(2, parts.size());
		assertEquals("70551", parts.get(0).getCptCode());
		assertEquals("MRI BRAIN", parts.get(0).getDescription());
		assertEquals("RT", parts.get(1).getLaterality());
		assertEquals("MRI KNEE", parts.get(1).getDescription());

		// Each displayed entry ends with CRLF, and "(RT) " appears only when laterality is set.
		assertEquals("70551-MRI BRAIN\r\n73721-(RT) MRI KNEE\r\n",
				CPTOrderParts.buildDisplayableOrderRequestFromCPTOrderParts(parts));
		assertEquals("73721-(RT) MRI KNEE\r\n",
				CPTOrderParts.buildDisplayableOrderRequestFromCPTOrderParts(parts.get(1)));
	}

	@Test
	public void reportLine()
	{
		// Lowercase "rt" is expanded to RIGHT, the stray spaces and the pipe are removed, and code
		// and text are joined by " - ".
		assertEquals("70551 - RIGHT MRI BRAIN", CPTOrderParts.formatDescriptionForReport("70551^rt^ mri brain |"));
		assertEquals("MRI BRAIN", CPTOrderParts.formatDescriptionForReport("MRI BRAIN"));
		assertEquals("", CPTOrderParts.formatDescriptionForReport(""));
		assertEquals("", CPTOrderParts.formatDescriptionForReport(null));

		assertEquals("LEFT", CPTOrderParts.expandLaterality("lt"));
		// An unknown code and null both give an empty string.
		assertEquals("", CPTOrderParts.expandLaterality("XX"));
		assertEquals("", CPTOrderParts.expandLaterality(null));
	}

	@Test
	public void codeChecks()
	{
		assertTrue(CPTOrderParts.hasLaterality("MRI KNEE (RT)"));
		assertTrue(CPTOrderParts.hasLaterality("MRI KNEE (LT)"));
		// "(RT)" with nothing before it does not count as laterality.
		assertFalse(CPTOrderParts.hasLaterality("(RT)"));
		assertFalse(CPTOrderParts.hasLaterality("MRI BRAIN"));

		String codes = "70551 MRI, 86701 HIV, G0202 and S8037";
		assertEquals(4, CPTOrderParts.findCtpCodesCount(codes));
		// Codes with a letter prefix are found as well as all-digit ones, in the order they
		// appear.
		assertEquals(Arrays.asList("70551", "86701", "G0202", "S8037"), CPTOrderParts.findCtpCodesQuick(codes));
	}
}
