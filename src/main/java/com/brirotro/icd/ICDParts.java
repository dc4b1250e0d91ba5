/*
 * Pulls ICD-10 style codes and their descriptions out of free text. findICDFromReason turns line
 * breaks into '|', scans for the code pattern, and builds one ICDParts per match: the code before
 * its dash, and the text after it up to the next '|'. findICDCount just counts those results.
 */
package com.brirotro.icd;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ICDParts
{
	
	/** 
	 * Looking for this in a string
	 * 	M17.40-  
	 * COAL WORKERS' PNEUMOCONIOSIS||PROGRESSIVE M.S.|
	 * A letter and two digits, an optional separator, then any
	 * number of digits or capital letters followed by a '-'.
	 * 
	 */
	static private final Pattern FIND_ICD10 = Pattern.compile("[A-Z]{1}[\\d]{2}.?[0-9A-Z]*-");
		
    /**
     * the icd code
     */
    private String icdCode = "";
        
    /**
     * the icd code description
     */
    private String description = "";
	
    
    public String getICDCode()
    {
        return icdCode;
    }
    
    public void setICDCode(String icdCode)
    {
        this.icdCode = icdCode;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    
    static public int findICDCount(String reasons)
    {
    	ArrayList<ICDParts> parts = findICDFromReason(reasons);
    	return parts.size();
    }

    
    static public ArrayList<ICDParts> findICDFromReason(String reasons)
    {
    	ArrayList<ICDParts> parts = new ArrayList<>();
    	
    	// CRLF is replaced first so it becomes one '|' rather than two; the '|' then marks where
    	// each description ends.
    	String newStr= reasons.replaceAll("\r\n", "|");
    	newStr= newStr.replaceAll("\n", "|");
    	newStr= newStr.replaceAll("\r", "|");
    	// Blank lines would leave '||', which is collapsed so that a description stops at a single
    	// bar.
    	newStr= newStr.replaceAll("\\|\\|", "|");
    	
		Matcher matcher = FIND_ICD10.matcher (newStr);
		while (matcher.find())
		{
			int offset = matcher.start();
			
			// Searching from the match start finds the first dash, so 'M17.40-COAL|' gives code
			// 'M17.40' and description 'COAL'.
			int dashIndex = newStr.indexOf('-', offset);
			if (dashIndex != -1)
			{
				String code = newStr.substring(offset, dashIndex);
				int pipeIndex = newStr.indexOf('|', offset);
				String desc = "";
				if (pipeIndex != -1)
				{
					desc = newStr.substring(dashIndex+1, pipeIndex);
				}
				else
				{
					// With no later '|', the description runs to the end of the text.
					desc = newStr.substring(dashIndex+1);
				}
								
				ICDParts part = new ICDParts();
				part.setICDCode(code);
				part.setDescription(desc);
				parts.add(part);
			}
		}
    	
    	return parts;
    }
    
}
