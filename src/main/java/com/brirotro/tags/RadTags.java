/*
 * Registers private DICOM tags with the imageio Dictionary in four groups (0x77, 0x79, 0x81 and
 * 0x83), each with a VR and a description, and stores each tag's int in a public static field.
 * These fields stay 0 until their group's registration method has run, so callers must run it
 * before using them. The class also builds and parses caret-separated strings for the patient
 * address and visit facility values. Both builders pass every part through removeCaret, which
 * keeps field positions stable when the string is split again.
 */
package com.brirotro.tags;

import com.brirotro.util.GeneralUtils;

import fr.apteryx.imageio.dicom.Dictionary;
import fr.apteryx.imageio.dicom.Tag;

import java.util.ArrayList;
import java.util.Arrays;

public class RadTags {
	
	public static String SHORT_ORDER="short_order";
	
	/**
	 * Each field holds the int returned by Tag.create and is set by one of the registration
	 * methods below; until then it is 0 and matches no real tag.
	 */
	public static int WebiHeader;
	public static int 	WebiProviderID;
	public static int WebiProviderName;
	public static int   WebiProviderPhone;
	public static int   WebiRadGroupAlias;
	public static int   WebiRadGroupName;
	public static int   WebiRadReportOrders;
	public static int   WebiImageCount;
	public static int   WebiImageExtraCount;
	public static int   WebiImageType;
	public static int   WebiRadReleaseTime;
	public static int   WebiImageComparelnk;
	public static int   WebiProcedureCount;
    public static int   WebiProcedures;
    public static int   WebiFirstNewImageFlag;
    public static int   WebiMMFaclityID;
    public static int   WebiFaclityNPI;
    public static int   WebiPatientAddress;
    public static int   WebiMMStudyID;
    public static int   WebiPatientVisit;
    
    public static int   PatientRptMMHeader;
    public static int   PatientRptMMRadGroupID;
    public static int   PatientRptDescription;
    public static int   PatientRptMimeType;
    public static int   PatientRptTranscriberName;
    public static int   PatientRptTranscribeGMTTS;
    public static int   PatientRptReviewerName;
    public static int   PatientRptReviewerGMTTS;
    public static int   PatientRptReviewerNPI;
    public static int   PatientRptReviewByDoc;
    public static int   PatientRptDocFinal;
    public static int   PatientRptDocPerformingName;
    public static int   PatientRptDocPerformingNPI;
    public static int   PatientRptDocFindings;
    public static int   PatientRptDocConclusions;
    
    public static int   OtherDocsHeader;
    public static int   OtherDocsDescription;
    public static int   OtherDocsMimeType;
    public static int   OtherDocsGMTTS;
    
    public static int   ImageUpHeader;
    public static int   ImageUpOrigTimeSave;
	
	public static void radGatewayTags(){
		// Element 0x0010 is the private creator slot of the group; by the DICOM private-tag
		// convention, the 0x10xx elements registered after it belong to that creator's block.
		int tag=Tag.create(0x77, 0x0010);
		Dictionary.learn(tag,"LO", "WebInterstate routing data set");
		WebiHeader=tag;
		
		tag=Tag.create(0x77, 0x1001);
		Dictionary.learn(tag,"LO", "Unique WebInterstate Provider ID");
		WebiProviderID=tag;
		
		tag=Tag.create(0x77, 0x1003);
		Dictionary.learn(tag,"LO", "Name of Provider");
		WebiProviderName=tag;
		
		tag=Tag.create(0x77, 0x1005);
		Dictionary.learn(tag,"LO", "Provider Phone");
		WebiProviderPhone=tag;
		
		tag=Tag.create(0x77, 0x1007);
		Dictionary.learn(tag,"LO", "Unique Radiology Group Alias assigned by WebInterstate");
		WebiRadGroupAlias=tag;
		
		tag=Tag.create(0x77, 0x1011);
		Dictionary.learn(tag,"LO", "Radiology Group Name");
		WebiRadGroupName=tag;
		
		tag=Tag.create(0x77, 0x1013);
		// LT (Long Text) is used where the value may run past the 64-character limit of LO (Long
		// String), such as free-text order lists.
		Dictionary.learn(tag,"LT", "Report Orders");
		WebiRadReportOrders=tag;
		
		tag=Tag.create(0x77, 0x1015);
		// UL is a 32-bit unsigned integer VR, used for the count fields in this group.
		Dictionary.learn(tag,"UL", "compare and/or new image count");
		WebiImageCount=tag;
		
		tag=Tag.create(0x77, 0x1017);
		Dictionary.learn(tag,"LO", "Image Type -  NEW or COMPARE");
		WebiImageType=tag;
		
		tag=Tag.create(0x77,  0x1019);
		Dictionary.learn(tag,"LO", "Comparison image link to new study ID");
		WebiImageComparelnk=tag;
		
		tag=Tag.create(0x77,  0x1021);
		Dictionary.learn(tag,"UL", "CPT Procedure Count");
		WebiProcedureCount=tag;
		
		tag=Tag.create(0x77,  0x1023);
		Dictionary.learn(tag,"LT", "CPT Procedures");
		WebiProcedures=tag;
		
		tag=Tag.create(0x77,  0x1025);
		Dictionary.learn(tag,"UL", "Extra Count");
		WebiImageExtraCount=tag;
		
		tag=Tag.create(0x77,  0x1027);
		Dictionary.learn(tag,"LO", "Rad Release Time");
		WebiRadReleaseTime=tag;
		
		tag=Tag.create(0x77,  0x1029);
		Dictionary.learn(tag,"LO", "first new image in image sequence, Y/N");
		WebiFirstNewImageFlag=tag;
		
		tag=Tag.create(0x77,  0x1031);
		Dictionary.learn(tag,"LO", "MM Facility ID");
		WebiMMFaclityID=tag;
		
		tag=Tag.create(0x77,  0x1033);
		Dictionary.learn(tag,"LO", "Facility NPI From MM");
		WebiFaclityNPI=tag;
		
		tag=Tag.create(0x77,  0x1035);
		Dictionary.learn(tag,"LT", "Patient Address");
		WebiPatientAddress=tag;
		
		tag=Tag.create(0x77,  0x1037);
		Dictionary.learn(tag,"LO", "MediMatrix StudyId");
		WebiMMStudyID=tag;
		
		tag=Tag.create(0x77,  0x1039);
		Dictionary.learn(tag,"LT", "Patient Visit");
		WebiPatientVisit=tag;
	}
	
	
	/**
	 * Same pattern as radGatewayTags, in group 0x79; the element numbers are not assigned in
	 * field-declaration order, so match fields by the element number, not by position.
	 */
	public static void ltStorePatientReportTags(){
		int tag=Tag.create(0x79, 0x0010);
		Dictionary.learn(tag,"LO", "WebInterstate Patient Report Data");
		PatientRptMMHeader=tag;
		
		tag=Tag.create(0x79, 0x1001);
		Dictionary.learn(tag,"UL", "Radiology group");
		PatientRptMMRadGroupID=tag;
		
		tag=Tag.create(0x79, 0x1003);
		Dictionary.learn(tag,"LO", "Decription");
		PatientRptDescription=tag;
		
		tag=Tag.create(0x79, 0x1005);
		Dictionary.learn(tag,"LO", "mimetype");
		PatientRptMimeType=tag;
		
		tag=Tag.create(0x79, 0x1007);
		Dictionary.learn(tag,"LT", "transcriber full name");
		PatientRptTranscriberName=tag;
		
		tag=Tag.create(0x79, 0x1011);
		Dictionary.learn(tag,"LO", "TrancribeTS Time Stamp GMT Time");
		PatientRptTranscribeGMTTS=tag;
		
		tag=Tag.create(0x79, 0x1015);
		Dictionary.learn(tag,"LT", "Reviewer Full Name");
		PatientRptReviewerName=tag;
		
		tag=Tag.create(0x79, 0x1017);
		Dictionary.learn(tag,"LO", "ReveiwerTS Time Stamp GMT Time");
		PatientRptReviewerGMTTS=tag;
		
		tag=Tag.create(0x79, 0x1019);
		Dictionary.learn(tag,"LO", "Reviewed By Y N");
		PatientRptReviewByDoc=tag;
		
		tag=Tag.create(0x79, 0x1021);
		Dictionary.learn(tag,"LO", "Document Final Y N");
		PatientRptDocFinal=tag;
		
		tag=Tag.create(0x79, 0x1023);
		Dictionary.learn(tag,"LT", "Performing Doc");
		PatientRptDocPerformingName=tag;
		
		tag=Tag.create(0x79, 0x1025);
		Dictionary.learn(tag,"LT", "Findings");
		PatientRptDocFindings=tag;
		
		tag=Tag.create(0x79, 0x1027);
		Dictionary.learn(tag,"LT", "Conclusions");
		PatientRptDocConclusions=tag;
		
		tag=Tag.create(0x79, 0x1029);
		Dictionary.learn(tag,"LO", "Performing Doc NPI");
		PatientRptDocPerformingNPI=tag;
		
		tag=Tag.create(0x79, 0x1031);
		Dictionary.learn(tag,"LO", "Reveiwer NPI");
		PatientRptReviewerNPI=tag;
	}
	
	/**
	 * Registers group 0x81 for documents other than patient reports; there is no element 0x1001
	 * here, unlike group 0x79.
	 */
	public static void ltStoreOtherDocsTags(){
		int tag=Tag.create(0x81, 0x0010);
		Dictionary.learn(tag,"LO", "WebInterstate Other Document Data");
		OtherDocsHeader=tag;
		
		tag=Tag.create(0x81, 0x1003);
		Dictionary.learn(tag,"LO", "Decription");
		OtherDocsDescription=tag;
		
		tag=Tag.create(0x81, 0x1005);
		Dictionary.learn(tag,"LO", "mimetype");
		OtherDocsMimeType=tag;
		
		tag=Tag.create(0x81, 0x1007);
		Dictionary.learn(tag,"LO", "Doc Time Stamp GMT Time");
		OtherDocsGMTTS=tag;
		
	}
	
	/**
	 * Registers group 0x83, with only a creator element and one data element.
	 */
	public static void imageUploadTags(){
		int tag=Tag.create(0x83, 0x0010);
		Dictionary.learn(tag,"LO", "WebInterstate Image Data");
		ImageUpHeader=tag;
		
		tag=Tag.create(0x83, 0x1001);
		Dictionary.learn(tag,"LO", "Orig Time Saved");
		ImageUpOrigTimeSave=tag;
	}
	
	/**
	 * Joins five cleaned parts with four carets and no trailing caret, e.g. ("1 Main", "Apt^4",
	 * "Austin", "TX", "78701") gives "1 Main^Apt 4^Austin^TX^78701".
	 */
	public static String buildPatientAddress(String add1, String add2, String city, String state, String zip){
		StringBuilder sb=new StringBuilder();
		add1=removeCaret(add1);
		sb.append(add1);
		sb.append("^");
		add2=removeCaret(add2);
		sb.append(add2);
		sb.append("^");
		city=removeCaret(city);
		sb.append(city);
		sb.append("^");
		state=removeCaret(state);
		sb.append(state);
		sb.append("^");
		zip=removeCaret(zip);
		sb.append(zip);
		return sb.toString();
	}
	
	public static ArrayList<String> parsePatientAddress(String address){
		ArrayList<String> add=new ArrayList<String>();
		// The caret is escaped because split takes a regex and a bare ^ would match the start of
		// the string; a null address throws NullPointerException.
		String[] tokens=address.split("\\^");
		if(tokens!=null){
			add=new ArrayList<String>(Arrays.asList(tokens));
		}
		return add;
	}
	
	/**
	 * Unlike buildPatientAddress, this also appends a caret after NPI, so the result always ends
	 * in "^".
	 */
	public static String buildVisitFacility(String poc_type, String room, String name, String mmID, String NPI){
		StringBuilder sb=new StringBuilder();
		poc_type=removeCaret(poc_type);
		sb.append(poc_type);
		sb.append("^");
		room=removeCaret(room);
		sb.append(room);
		sb.append("^");
		name=removeCaret(name);
		sb.append(name);
		sb.append("^");
		mmID=removeCaret(mmID);
		sb.append(mmID);
		sb.append("^");
		NPI=removeCaret(NPI);
		sb.append(NPI);
		sb.append("^");
		return sb.toString();
	}
	
	public static ArrayList<String> parseVisitFacility(String facility){
		ArrayList<String> fields=new ArrayList<String>();
		// split discards trailing empty strings, so the caret after NPI adds no sixth entry:
		// "ER^12^Main^55^99^" gives [ER, 12, Main, 55, 99].
		String[] arr=facility.split("\\^");
		if(arr!=null){
			fields=new ArrayList<String>(Arrays.asList(arr));
		}
		return fields;
	}
	
	/**
	 * Both build methods depend on this to keep field positions fixed: each part comes back
	 * without carets and is never an empty value that the parse methods could lose.
	 */
	private static String removeCaret(String data){
		//replace caret since it is used as the field separator
		if(data!=null){
			data=data.replace('^', ' ');
		}
		// A blank part becomes a single space so that it still takes up a position when split,
		// even when it is the last field of the address; an empty last field would be dropped by
		// split and the list would be shorter.
		if(GeneralUtils.nullOrEmpty(data)){
			data=" ";
		}
		return data;
	}

}
