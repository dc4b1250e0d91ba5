/*
 * Collects the text fields of a radiology report through setters and turns them into an XML
 * document. buildXML nests the fields under a medimatrix_report_envelope root in a fixed order:
 * version, sender, study (with patient_info), then results with both doctor blocks and a
 * signature_timestamp. buildReportXML() hands that Document back unchanged. buildReportXML(String)
 * writes it instead as UTF-8 to a new file whose name openReportFile derives from the sender ID,
 * the accession number and System.nanoTime. Any setters can be called in any order before a build;
 * each build reads the current fields again and starts a new Document.
 */
package com.brirotro.xml;

import com.brirotro.util.DateTime;
import com.brirotro.util.GeneralUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/******************************************************************************
 * XMLReportTemplate1_20.java - class that holds the report information 
 * 							    and builds the XML report (version 1.20) from it.
 *******************************************************************************/

public class XMLReportTemplate1_20 {

        /**
         * Every text field starts as an empty string, so an unset field gives an empty element and
         * the trim calls in openReportFile do not fail; a setter given null removes that guarantee.
         */
        private String senderID = "";
        private String senderName = "";
        private String senderRadGroup = "";
        private String senderTracking = "";

        private String accessionNumber = "";

        private String patientID = "";
        private String patientLast = "";
        private String patientFirst = "";
        private String patientMiddle = "";
        private String patientSuffix = "";
        private String patientDOB = "";

        private String cptCode = "";
        private String laterality = "";
        private String procedure = "";

        private String docLast = "";
        private String docFirst = "";
        private String docMiddle = "";
        private String docSuffix = "";
        private String docNPI = "";

        private String findings = "";
        private String conclusions = "";
        private String posNeg = "";
        
        /**
         * Modality and the echo flag start at these non-empty defaults rather than "", so their
         * getters return "OT" and "N" until a setter replaces them.
         */
        private String modality = "OT";
        private String isEcho = "N";
        
        private String signDate = "";
        private String signTime = "";
        private String signTZ = "";

        /**
         * Written by buildXML as the text of the version element, the first child of the root, so
         * readers can tell which report layout follows.
         */
        private final String XML_REPORT_VERSION = "1.20";

        public void setSenderID(String senderID) {
                this.senderID = senderID;
        }
        public String getSenderID() {
                return(senderID);
        }

        public void setSenderName(String senderName) {
                this.senderName = senderName;
        }
        public String getSenderName() {
                return(senderName);
        }

        public void setSenderRadGroup(String senderRadGroup) {
                this.senderRadGroup = senderRadGroup;
        }
        public String getSenderRadGroup() {
                return(senderRadGroup);
        }

        public void setSenderTracking(String senderTracking) {
                this.senderTracking = senderTracking;
        }
        public String getSenderTracking() {
                return(senderTracking);
        }

        public void setAccessionNumber(String accessionNumber) {
                this.accessionNumber = accessionNumber;
        }
        public String getAccessionNumber() {
                return(accessionNumber);
        }

        public void setPatientID(String patientID) {
                this.patientID = patientID;
        }
        public String getPatientID() {
                return(patientID);
        }

        public void setPatientLast(String patientLast) {
                this.patientLast = patientLast;
        }
        public String getPatientLast() {
                return(patientLast);
        }

        public void setPatientFirst(String patientFirst) {
                this.patientFirst = patientFirst;
        }
        public String getPatientFirst() {
                return(patientFirst);
        }

        public void setPatientMiddle(String patientMiddle) {
                this.patientMiddle = patientMiddle;
        }
        public String getPatientMiddle() {
                return(patientMiddle);
        }

        public void setPatientSuffix(String patientSuffix) {
                this.patientSuffix = patientSuffix;
        }
        public String getPatientSuffix() {
                return(patientSuffix);
        }

        public void setPatientDOB(String patientDOB) {
                this.patientDOB = patientDOB;
        }
        public String getPatientDOB() {
                return(patientDOB);
        }

        public void setCPTCode(String cptCode) {
                this.cptCode = cptCode;
        }
        public String getCPTCode() {
                return(cptCode);
        }

        public void setLaterality(String laterality) {
                this.laterality = laterality;
        }
        public String getLaterality() {
                return(laterality);
        }
        /**
         * Trims the laterality only for the comparison, which ignores case, and keeps the stored
         * value untouched in the result. For example, "rt" gives "rt - RIGHT", " LT " gives " LT
         * - LEFT", and "", "B" or any other value gives " - NONE". A null laterality makes trim
         * throw a NullPointerException.
         */
        public String getLateralityDescp() {
                String lateralityDescp = " - NONE";
                String value = getLaterality();

                if ( value.trim().equalsIgnoreCase("LT") ) {
                        lateralityDescp = value + " - LEFT";
                } else if ( value.trim().equalsIgnoreCase("RT") ) {
                        lateralityDescp = value + " - RIGHT";
                }
                return(lateralityDescp);
        }

        public void setProcedure(String procedure) {
                this.procedure = procedure;
        }
        public String getProcedure() {
                return(procedure);
        }

        public void setDocLast(String docLast) {
                this.docLast = docLast;
        }
        public String getDocLast() {
                return(docLast);
        }

        public void setDocFirst(String docFirst) {
                this.docFirst = docFirst;
        }
        public String getDocFirst() {
                return(docFirst);
        }

        public void setDocMiddle(String docMiddle) {
                this.docMiddle = docMiddle;
        }
        public String getDocMiddle() {
                return(docMiddle);
        }

        public void setDocSuffix(String docSuffix) {
                this.docSuffix = docSuffix;
        }
        public String getDocSuffix() {
                return(docSuffix);
        }

        public void setDocNPI(String docNPI) {
                this.docNPI = docNPI;
        }
        public String getDocNPI() {
                return(docNPI);
        }

        public void setPosNeg(String posNeg) {
                this.posNeg = posNeg;
        }
        public String getPosNeg() {
                return(posNeg);
        }

        public void setFindings(String findings) {
                this.findings = findings;
        }
        public String getFindings() {
                return(findings);
        }

        public void setConclusions(String conclusions) {
                this.conclusions = conclusions;
        }
        public String getConclusions() {
                return(conclusions);
        }
        public String getReportXMLVersion() {
                return(XML_REPORT_VERSION);
        }

        public void setModality(String modality) {
                this.modality = modality;
        }
        public String getModality() {
                return(modality);
        }
        
        public void setIsEcho(String isEcho) {
                this.isEcho = isEcho;
        }
        public String getIsEcho() {
                return(isEcho);
        }

        public void setSignDate(String signDate) {
                this.signDate = signDate;
        }
        public String getSignDate() {
                return(signDate);
        }

        public void setSignTime(String signTime) {
                this.signTime = signTime;
        }
        public String getSignTime() {
                return(signTime);
        }

        public void setSignTZ(String signTZ) {
                this.signTZ = signTZ;
        }
        public String getSignTZ() {
                return(signTZ);
        }

        /**
         * Builds out the XML report and writes it to a file in the given directory.
         *
         * @param	outputPath - String - the directory in which the XML file is created.
         * @throws	IOException if a problem is encountered
         **/
        public void buildReportXML(String outputPath) throws IOException {

                // The whole tree is built before the file is opened, so if building throws, no
                // empty report file is left behind.
                Document xmlDocument = buildXML(); // Build out the XML doc

                // Output the content of the doc
                XMLOutputter xmlOutputter = new XMLOutputter();
                // PRESERVE text mode writes element text exactly as stored, without trimming or
                // collapsing whitespace. This keeps the line breaks and spacing inside findings
                // and conclusions.
                Format fmt = xmlOutputter.getFormat();
                fmt.setTextMode(Format.TextMode.PRESERVE);
                fmt.setEncoding("UTF-8"); // Make sure we support Accents and such
                // The adjusted Format is passed back through setFormat so that the outputter uses
                // it for the output call below.
                xmlOutputter.setFormat(fmt);


                // Generate the XML file
                FileOutputStream fos = openReportFile(outputPath);

                // The stream is opened before this try, so if openReportFile throws (for example,
                // when the directory does not exist), there is nothing to close.
                try {
                        xmlOutputter.output(xmlDocument, fos);
                        fos.flush();
                } finally {
                        // Closed even when output throws, so the file is always released.
                        fos.close();
                }

        }
        
        /**
         * Calls the routine to build out the XML report.
         *
         * @return  Document
         * @throws IOException 
         **/
        public Document buildReportXML() throws IOException {

	        // Returns a newly built Document on every call without writing a file, so a caller can
	        // serialize it or inspect it in its own way.
	        return(buildXML()); // Build out the XML doc
	}

        
        
        /**
         * Method to build out the XML document with the details set on this object.
         *
         * @return	Document - XML document 
         **/
        private Document buildXML() throws IOException {

                // Build the report
                Element rootEle = new Element("medimatrix_report_envelope");

                // The root element is attached at construction, and every later section is hung
                // beneath it. The order of the addContent calls below is the order of the elements
                // in the output.
                Document xmlDocument = new Document(rootEle); // Creat a new document

                // Add in the report version
                Element versionEle = new Element("version");
                versionEle.setText(getReportXMLVersion());
                rootEle.addContent(versionEle);                
                
                // Sender holds four children: id, name, radiology_group and case_tracking_id.
                // Their text is taken straight from the getters, so an unset field appears as an
                // empty element rather than being left out.
                Element senderEle = new Element("sender");
                rootEle.addContent(senderEle);

                Element ele = new Element("id");
                ele.setText(getSenderID());
                senderEle.addContent(ele);

                ele = new Element("name");
                ele.setText(getSenderName());
                senderEle.addContent(ele);

                ele = new Element("radiology_group");
                ele.setText(getSenderRadGroup());
                senderEle.addContent(ele);

                ele = new Element("case_tracking_id");
                ele.setText(getSenderTracking());
                senderEle.addContent(ele);

                // Study
                Element studyEle = new Element("study");
                // Study is added before results, so it comes second after version and sender. It
                // holds the accession number first, then the nested patient_info, then cpt_codes,
                // laterality and procedure.
                rootEle.addContent(studyEle);

                ele = new Element("accession_number");
                ele.setText(getAccessionNumber());
                studyEle.addContent(ele);

                // Patient Info
                Element patientInfoEle = new Element("patient_info");
                // Patient_info reuses the child names id, last, first, middle and suffix, which
                // also appear under sender and the doctor blocks. A reader has to know the parent
                // element to tell them apart.
                studyEle.addContent(patientInfoEle);

                ele = new Element("id");
                ele.setText(getPatientID());
                patientInfoEle.addContent(ele);

                ele = new Element("last");
                ele.setText(getPatientLast());
                patientInfoEle.addContent(ele);

                ele = new Element("first");
                ele.setText(getPatientFirst());
                patientInfoEle.addContent(ele);

                ele = new Element("middle");
                ele.setText(getPatientMiddle());
                patientInfoEle.addContent(ele);

                ele = new Element("suffix");
                ele.setText(getPatientSuffix());
                patientInfoEle.addContent(ele);

                ele = new Element("dob");
                ele.setText(getPatientDOB());
                patientInfoEle.addContent(ele);
                
                ele = new Element("cpt_codes");
                ele.setText(getCPTCode());
                studyEle.addContent(ele);

                ele = new Element("laterality");
                // The raw laterality code goes into the XML; the readable form from
                // getLateralityDescp is not used here.
                ele.setText(getLaterality());
                studyEle.addContent(ele);

                ele = new Element("procedure");
                ele.setText(getProcedure());
                studyEle.addContent(ele);

                // Report Results
                Element resultsEle = new Element("results");
                // Results gathers findings, conclusions and posneg. It then holds the
                // interpreting_doctor and supervising_doctor blocks and finally the
                // signature_timestamp, in that order.
                rootEle.addContent(resultsEle);

                // Findings and conclusions are wrapped in CDATA so that their text is written as a
                // CDATA section instead of being escaped. The name given to the constructor is
                // replaced by setText on the next line. JDOM refuses CDATA text containing "]]>",
                // so such findings make the build throw.
                CDATA cdata = new CDATA("results_findings");
                cdata.setText(getFindings());
                ele = new Element("findings");
                ele.addContent(cdata);
                resultsEle.addContent(ele);

                cdata = new CDATA("results_conclusions");
                cdata.setText(getConclusions());
                ele = new Element("conclusions");
                ele.addContent(cdata);
                resultsEle.addContent(ele);

                // Posneg is plain element text, written after both CDATA blocks and before the
                // doctor blocks.
                ele = new Element("posneg");
                ele.setText(getPosNeg());
                resultsEle.addContent(ele);

                Element interpDoc = new Element("interpreting_doctor");
                resultsEle.addContent(interpDoc);

                ele = new Element("last");
                ele.setText(getDocLast());
                interpDoc.addContent(ele);

                ele = new Element("first");
                ele.setText(getDocFirst());
                interpDoc.addContent(ele);

                ele = new Element("middle");
                ele.setText(getDocMiddle());
                interpDoc.addContent(ele);

                ele = new Element("suffix");
                ele.setText(getDocSuffix());
                interpDoc.addContent(ele);

                ele = new Element("npi");
                ele.setText(getDocNPI());
                interpDoc.addContent(ele);
                
                // The supervising_doctor block is filled from the same getDocLast, getDocFirst,
                // getDocMiddle, getDocSuffix and getDocNPI getters as interpreting_doctor. The two
                // blocks therefore always carry identical values.
                Element superDoc = new Element("supervising_doctor");
                resultsEle.addContent(superDoc);

                ele = new Element("last");
                ele.setText(getDocLast());
                superDoc.addContent(ele);

                ele = new Element("first");
                ele.setText(getDocFirst());
                superDoc.addContent(ele);

                ele = new Element("middle");
                ele.setText(getDocMiddle());
                superDoc.addContent(ele);

                ele = new Element("suffix");
                ele.setText(getDocSuffix());
                superDoc.addContent(ele);

                ele = new Element("npi");
                ele.setText(getDocNPI());
                superDoc.addContent(ele);

                // Signature Time Stamp
                Element sig = new Element("signature_timestamp");
                // Signature_timestamp always receives exactly three children, date, time and
                // timezone, whichever branch below runs.
                resultsEle.addContent(sig);
                
                // If no TZ info was given, tag on the current timestamp marked as GMT
                if ( GeneralUtils.nullOrEmpty(getSignTZ()) ) {
                	
                	// A single DateTime instance supplies both the date and the time strings, in
                	// yyyy-MM-dd and HH:mm:ss patterns. In this branch the stored signDate and
                	// signTime are ignored even if they were set.
                	DateTime dt = new DateTime();

	                ele = new Element("date");
	                ele.setText(dt.getDateTime("yyyy-MM-dd"));
	                sig.addContent(ele);

	                ele = new Element("time");
	                ele.setText(dt.getDateTime("HH:mm:ss"));
	                sig.addContent(ele);

	                ele = new Element("timezone");
	                ele.setText("GMT");
	                sig.addContent(ele);	                
                	
                } else {
                	
	                // Once a time zone is present, the stored sign date and time are copied as
	                // given, with no check of their format. A set zone with an empty date produces
	                // an empty date element.
	                ele = new Element("date");
	                ele.setText(getSignDate());
	                sig.addContent(ele);
	
	                ele = new Element("time");
	                ele.setText(getSignTime());
	                sig.addContent(ele);
	
	                ele = new Element("timezone");
	                ele.setText(getSignTZ());
	                sig.addContent(ele);
                
                }
                
                // The caller owns the returned tree; this object keeps no reference to it, so
                // changing fields later does not alter a document already built.
                return(xmlDocument);
        }

        /**
         * Method to open the output stream for the XML file, named
         * senderID_accessionNumber_nanoTime.xml
         *
         * @param	String - the directory in which the XML file should be created
         * @return	FileOutputStream 
         **/
        private FileOutputStream openReportFile(String outputPath) throws FileNotFoundException {
                // Builds the file name as trimmed sender ID, underscore, trimmed accession number,
                // underscore, nanoTime, ".xml". For example, sender " S1 " and accession "A9" give
                // "S1_A9_<nanos>.xml". Empty fields still leave their underscores, as in
                // "__<nanos>.xml".
                StringBuilder b = new StringBuilder();
                b.append(getSenderID().trim());
                b.append("_");
                b.append(getAccessionNumber().trim());
                b.append("_");
                // The nanoTime suffix makes names differ between runs that share a sender and
                // accession. It counts from an arbitrary origin, so the number can be negative and
                // carry a minus sign.
                b.append(System.nanoTime());
                b.append(".xml");

                // Generate the XML file
                File xmlLoc = new File(outputPath + "/" + b.toString());
                // The directory and name are joined with "/". FileOutputStream creates the file or
                // truncates an existing one, and throws FileNotFoundException if the directory is
                // missing or not writable.
                return(new FileOutputStream(xmlLoc));
        }
}
