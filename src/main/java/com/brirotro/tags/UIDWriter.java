package com.brirotro.tags;

/**
 * Builds DICOM UIDs, which are dotted numeric strings of at most 64 characters, together with
 * derived accession and patient ids. All methods are static.
 */
public class UIDWriter {
	
    // Prefix used for UIDs generated from an accession number.
    public final static String MM2_DICOM_UID_PREFIX   = "1.2.826.0.1.3680043.2.1180.1.";
    
	UIDWriter(){}
	
	/**
	 * createStudyUID takes a String representing a long and a String representing Practice ID
	 * 
	 * @param String, String
	 * @return String consisting of prefix("1.2.826.0.1.3680043.2.1180.1.") followed by the accession number followed by "." followed by the
	 * 			ascii character values of the practice ID followed by ".300", trimmed to at most 64 chars
	 */
	public static String createStudyUID(String accessionNum, String group){
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(MM2_DICOM_UID_PREFIX);
		buf.append(accessionNum);
		buf.append(".");
		buf.append(group);
		
		String uid=append2UID(buf.toString(),300);
		
		return uid;
		
	}
	
	/**
	 * Appends the converted group and ".2" to an existing study UID, trimming the original if the
	 * result would exceed 64 characters.
	 */
	public static String createStudyUIDUsingOrigUID(String originalStudy, String group){
		
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(originalStudy);
		buf.append(".");
		buf.append(group);
		
		String uid=append2UID(buf.toString(),2);
		
		return uid;
		
	}
	
	/**
	 * createSeriesUID takes a String representing a long  a String representing Practice ID
	 * and an int representing a series increment
	 * @param String, String, int
	 * @return String consisting of prefix("1.2.826.0.1.3680043.2.1180.1.") followed by the accession number followed by "." followed by the
	 * 			series followed by "." followed by the ascii character values of the practice ID followed by ".9",
	 * 			trimmed to at most 64 chars
	 */
	public static String createSeriesUID(String accessionNum, String group, int series){
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(MM2_DICOM_UID_PREFIX);
		buf.append(accessionNum);
		buf.append(".");
		buf.append(series);
		buf.append(".");
		buf.append(group);
		
		String uid=append2UID(buf.toString(),9);
		
		return uid;
		
	}
	
	/**
	 * Same as the study variant, but with the suffix ".4".
	 */
	public static String createSeriesUIDUsingOrigUID(String originalSeries, String group){
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(originalSeries);
		buf.append(".");
		buf.append(group);
		
		String uid=append2UID(buf.toString(),4);
		
		return uid;
		
	}
	
	/**
	 * createSOPInstanceUID takes a String representing a long  a String representing Practice ID
	 * an int representing a series increment and an int representing the image number
	 * @param String, String, int, int
	 * @return String consisting of prefix("1.2.826.0.1.3680043.2.1180.1.") followed by the accession number followed by "." followed by the
	 * 			series followed by "." followed by the image number followed by "." followed by the
	 * 			ascii character values of the practice ID followed by "." and the image number plus 3,
	 * 			trimmed to at most 64 chars
	 */
	public static String createSOPInstanceUID(String accessionNum, String group, int series,  int imageNumber){
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(MM2_DICOM_UID_PREFIX);
		buf.append(accessionNum);
		buf.append(".");
		buf.append(series);
		buf.append(".");
		buf.append(imageNumber);
		buf.append(".");
		buf.append(group);
		
		// Because the suffix is imageNumber + 3, image 1 ends in ".4".
		String uid=append2UID(buf.toString(),imageNumber + 3);
		
		return uid;
		
	}
	
	/**
	 * createSOPInstanceUIDUsingOrigUID takes the original SOP instance UID, a String representing Practice ID
	 * and an int representing the image number.
	 * @param String, String, int
	 * @return String consisting of the original SOP instance UID followed by "." followed by the
	 * 			ascii character values of the practice ID followed by "." and the image number,
	 * 			trimmed to at most 64 chars
	 */
	public static String createSOPInstanceUIDUsingOrigUID(String originalSOP,  
																		String group, 
																  		int imagenum){
		
		//Convert each value
		group=atoi(group);
		
		StringBuilder buf=new StringBuilder();
		buf.append(originalSOP);
		buf.append(".");
		buf.append(group);
		
		String uid=append2UID(buf.toString(),imagenum);
		
		return uid;
	}
	
	/**
	 * createNewAccession takes a String representing a long  a String representing Practice ID
	 * @param String, String
	 * @return String consisting of the original accession number followed by the group id 
	 */
	public static String createNewAccession(String accessionNum, String group){
		
		StringBuilder buf=new StringBuilder();
		buf.append(accessionNum);
		buf.append(group);
		
		return buf.toString();
		
	}
	
	/**
	 * createNewPatientid takes a patient ID and a String used to key the subset of DICOM
	 * @param String, String
	 * @return String consisting of a the patientID followed by a dash followed by a String used to key the subset of DICOM
	 */
	public static String createNewPatientid(String pid, String provider){
		
		StringBuilder buf=new StringBuilder();
		buf.append(pid);
		buf.append("-");
		buf.append(provider);
		
		return buf.toString();
		
	}
	
	
	/**
	 * append2UID takes a UID String and an int to append to it. The UID is shortened
	 * so the result is no longer than 64 chars.
	 * @param String, int
	 * @return String consisting of the orignal uid and "." followed by the int value appended
	 */
	public static String append2UID(String uidVar, int staticVar){
		String sVar=String.valueOf(staticVar).trim();
		sVar="." + sVar;
		String uid=uidVar.trim();
		int totLen = uid.length() + sVar.length();
		if (totLen > 64){
			int trimVal=totLen - 64;
			uid=uid.substring(0, uid.length() - trimVal);	
			uid = uid+ sVar;
			uid=uid.replaceAll("\\.\\.", ".");
		}
		else
			uid =uid +sVar;
		return uid;
	}
	
	
	/**
	 * Appends the digits directly with no dot, for example "123" and 4 give "1234". A negative
	 * value keeps its minus sign.
	 */
	public static String append2Accession(String accessionNum, int staticVar){
		String sVar=String.valueOf(staticVar).trim();
		String id=accessionNum.trim();
		id=id+sVar;
		return id;
	}
	
	/**
	 * Replaces each character with its decimal code so the UID component stays numeric, for
	 * example "AB" gives "6566". Each character adds 2 to 5 digits, so long groups push UIDs
	 * toward the 64-character cut. A null value throws, and an empty one returns "".
	 */
	private static String atoi(String strChars){
		String ints="";
		
		char[] ca=strChars.toCharArray();
		for(int t=0; t < ca.length; t++){
			ints+=(int) ca[t];
		}
		
		return ints;
	}
}
