/*
 * Checks that XMLReportTemplate1_20 builds the version 1.20 report document from its setters. It
 * also covers a signature timestamp that defaults to the current GMT time, and writing the report
 * into a folder as a UTF-8 file named from sender and accession. newReport gives each test the
 * same filled report.
 */
package com.brirotro.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLReportTemplate1_20Test
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private XMLReportTemplate1_20 newReport()
	{
		XMLReportTemplate1_20 report = new XMLReportTemplate1_20();
		report.setSenderID("S1");
		report.setAccessionNumber("A42");
		report.setPatientLast("Doe");
		// Findings hold "<" and "&" so that the CDATA wrapping is tested.
		report.setFindings("Knee <normal> & dry");
		report.setConclusions("No fracture");
		report.setDocLast("House");
		report.setDocNPI("123");
		return report;
	}

	@Test
	public void buildsDocument() throws Exception
	{
		XMLReportTemplate1_20 report = newReport();
		report.setSignDate("2026-12-01");
		report.setSignTime("10:15:00");
		report.setSignTZ("EST");
		Element root = report.buildReportXML().getRootElement();

		assertEquals("1.20", root.getChildText("version"));
		assertEquals("S1", root.getChild("sender").getChildText("id"));
		Element study = root.getChild("study");
		assertEquals("A42", study.getChildText("accession_number"));
		assertEquals("Doe", study.getChild("patient_info").getChildText("last"));
		Element results = root.getChild("results");
		// The findings must be a CDATA node, not escaped text.
		assertTrue(results.getChild("findings").getContent(0) instanceof CDATA);
		assertEquals("Knee <normal> & dry", results.getChildText("findings"));
		assertEquals("No fracture", results.getChildText("conclusions"));
		assertEquals("House", results.getChild("interpreting_doctor").getChildText("last"));
		assertEquals("123", results.getChild("supervising_doctor").getChildText("npi"));
		Element sig = results.getChild("signature_timestamp");
		assertEquals("2026-12-01", sig.getChildText("date"));
		assertEquals("10:15:00", sig.getChildText("time"));
		assertEquals("EST", sig.getChildText("timezone"));
	}

	@Test
	public void signatureDefaultsToNowInGMT() throws Exception
	{
		XMLReportTemplate1_20 report = newReport();
		report.setSignDate("2026-12-01");
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The date is taken before and after the build, so a run that crosses midnight GMT still
		// passes.
		String before = fmt.format(new Date());
		Element sig = report.buildReportXML().getRootElement().getChild("results").getChild("signature_timestamp");
		String after = fmt.format(new Date());

		String date = sig.getChildText("date");
		assertTrue(date.equals(before) || date.equals(after));
		assertTrue(sig.getChildText("time").matches("\\d{2}:\\d{2}:\\d{2}"));
		assertEquals("GMT", sig.getChildText("timezone"));
	}

	@Test
	public void writesFileIntoFolder() throws Exception
	{
		XMLReportTemplate1_20 report = newReport();
		report.setSignTZ("EST");
		report.buildReportXML(folder.getRoot().getPath());

		File[] files = folder.getRoot().listFiles();
		assertEquals(1, files.length);
		// The file name is sender, accession and a number, joined by underscores; the number may
		// be negative.
		assertTrue(files[0].getName().matches("S1_A42_-?\\d+\\.xml"));
		String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		// The CDATA section must stay in the written file as is, not be escaped.
		assertTrue(text.contains("<findings><![CDATA[Knee <normal> & dry]]></findings>"));
		Element root = new SAXBuilder().build(files[0]).getRootElement();
		assertEquals("S1", root.getChild("sender").getChildText("id"));
		assertEquals("EST", root.getChild("results").getChild("signature_timestamp").getChildText("timezone"));
	}

	/**
	 * Writing into a folder that does not exist fails with FileNotFoundException.
	 */
	@Test(expected = FileNotFoundException.class)
	public void missingFolderFails() throws Exception
	{
		newReport().buildReportXML(new File(folder.getRoot(), "missing").getPath());
	}

	@Test
	public void lateralityDescription()
	{
		XMLReportTemplate1_20 report = new XMLReportTemplate1_20();
		report.setLaterality("LT");
		assertEquals("LT - LEFT", report.getLateralityDescp());
		report.setLaterality("rt");
		assertEquals("rt - RIGHT", report.getLateralityDescp());
		report.setLaterality("");
		// Empty laterality gives " - NONE", with no code before the dash; case is kept in the code
		// part.
		assertEquals(" - NONE", report.getLateralityDescp());
	}
}
