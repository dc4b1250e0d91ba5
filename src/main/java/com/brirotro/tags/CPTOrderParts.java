package com.brirotro.tags;

import com.brirotro.util.GeneralUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPTOrderParts
{
	
	/** 
	 * Looking for this in a string
	 * 	70551
	 * 	or
	 * 	86701(HIV1 antibody assay1)
	 * 	or
	 * 	86701(hiv 24578^RT^24578(HIV1 ANTIBODY ASSAY))
	 */
	static public final Pattern FIND_CPT = Pattern.compile("[GSU\\d][\\d]{4,4}");
	private static final String FIND_LAT_RIGHT        = "[\\s\\S]+\\(RT\\)";
	private static final String FIND_LAT_LEFT         = "[\\s\\S]+\\(LT\\)";
	
	
    /**
     * Some procedures may have some more information 
     * other than a cpt code, description, etc...
     */
	private HashMap moreInfo = null;
		
    /**
     * the cpt code
     */
    private String cptCode = "";
        
    /**
     * the laterality
     */
    private String laterality = "";
    
    /**
     * the cpt description
     */
    private String description = "";
	
	
    public CPTOrderParts()
    {
    	moreInfo = new HashMap<>();
    }

    public String getCptCode()
    {
        return cptCode;
    }
    
    public void setCptCode(String cptCode)
    {
        this.cptCode = cptCode;
    }
    
    public String getLaterality()
    {
        return laterality;
    }
    
    public void setLaterality(String laterality)
    {
        this.laterality = laterality;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }

    public HashMap getMoreInfo()
    {
        return moreInfo;
    }
    
	/**
	 * Case-insensitive; "LT" gives "LEFT" and "RT" gives "RIGHT". Any other value, including null,
	 * gives "".
	 */
	static public String expandLaterality(String lat)
	{
		String retValue = "";
		
		if (!GeneralUtils.nullOrEmpty(lat))
		{
			if (lat.equalsIgnoreCase("LT"))
			{
				retValue = "LEFT";
			}
			else if (lat.equalsIgnoreCase("RT"))
			{
				retValue = "RIGHT";
			}
		}
		
	    return retValue;
	}
	
    /**
     * Each part becomes code, '-', "(lat) " when there is a laterality, then the description and
     * CRLF. Example: "70551-(RT) MRI\r\n".
     */
    static public String buildDisplayableOrderRequestFromCPTOrderParts(ArrayList<CPTOrderParts> aParts)
    {
    	StringBuilder requestOrder = new StringBuilder();
    	
    	for (int i = 0; i < aParts.size(); i++)
    	{
    		CPTOrderParts parts = aParts.get(i);
    		
    		/* build the order request from components*/
    		requestOrder.append(parts.getCptCode());
    		
    		requestOrder.append("-");
    	    
    		String lat = parts.getLaterality().trim();
    		
    		if (!GeneralUtils.nullOrEmpty(lat))
    		{
    	    	requestOrder.append("(");
    	    	requestOrder.append(lat);
    	    	requestOrder.append(")");
    	    	requestOrder.append(" ");
    	    }
       	    	    
    		requestOrder.append(parts.getDescription());
    		
    		requestOrder.append("\r\n");
    	}
    	
    	return requestOrder.toString();
    }
    
    static public String buildDisplayableOrderRequestFromCPTOrderParts(CPTOrderParts part)
    {
    	StringBuilder requestOrder = new StringBuilder();
    	
   		/* build the order request from components*/
   		requestOrder.append(part.getCptCode());
		
		requestOrder.append("-");
	    
		String lat = part.getLaterality().trim();
		
		if (!GeneralUtils.nullOrEmpty(lat))
		{
	    	requestOrder.append("(");
	    	requestOrder.append(lat);
	    	requestOrder.append(")");
	    	requestOrder.append(" ");
	    }
   	    	    
   		requestOrder.append(part.getDescription());
		
		requestOrder.append("\r\n");
    	
    	return requestOrder.toString();
    }
    
    
    /**
     * The output format is "code^laterality^description|" per part, with a trailing pipe.
     * getOrderPartsFromParseableOrder reads it back.
     */
    static public String buildParsebaleOrderFromDisplayedRequest(String displayableOrderRequest)
    {
    	StringBuilder buf = new StringBuilder();
    	
    	/* Ok now break the caller 
    	 * 	70551-MRI BRAIN(BRAIN) W/O CONTRAST
		 *  or
      	 *	86701-(HIV1 ANTIBODY ASSAY) HIV (RT)
      	 *  or
      	 *	86701-HIV (RT)
      	 *  or
      	 *  into parts
      	 */
    	ArrayList<CPTOrderParts> parts = findCPTOrderPartsFromDisplayableOrder(displayableOrderRequest);
    	
    	/* this should now be in a parseable string format
    	 * 
    	 * 	code^laterality^description
    	 */
    	Iterator<CPTOrderParts> iParts = parts.iterator();
    	while (iParts.hasNext())
    	{
    		CPTOrderParts cptOrderParts = iParts.next();
    		buf.append(cptOrderParts.getCptCode());
    		buf.append("^");
    		buf.append(cptOrderParts.getLaterality());
    		buf.append("^");
    		buf.append(cptOrderParts.getDescription());
    		buf.append("|");
    	}
       	
       	return buf.toString();
    }
    
    
    static public ArrayList<CPTOrderParts> findCPTOrderPartsFromDisplayableOrder(String displayableOrderRequest)
    {
    	ArrayList<CPTOrderParts> parts = new ArrayList<>();
    	
    	/* Break the request into CPT splits
    	 * we want 
    	 * [
    	 * 	70551-MRI BRAIN(BRAIN) W/O CONTRAST
		 *	86701-(HIV1 ANTIBODY ASSAY) HIV (RT)
      	 *	86701-HIV (RT)
      	 *	86701(HIV1 ANTIBODY ASSAY) HIV (RT)
		 * ]
      	 */
		Iterator<String> iSplits = splitProcedures(displayableOrderRequest);
		
		while (iSplits.hasNext())
		{
			String splitProc = iSplits.next();
			
			// for each split, break it into components 
			// code, laterality, description
			
			/* look for a cpt code
        	 * Looking for this in a string
        	 * 	70551
        	 * 	or
        	 * 	86701(HIV1 antibody assay1)
        	 * 	or
        	 * 	86701(hiv 24578^RT^24578(HIV1 ANTIBODY ASSAY)
        	 */
        	Matcher matcher = FIND_CPT.matcher(splitProc);
        	// Every code inside a piece, including one in its description, yields its own part.
        	// Each such part takes its laterality and description from the whole piece.
        	while (matcher.find())
        	{
        		CPTOrderParts cptOrderParts = new CPTOrderParts();
        		
    			int offset = matcher.start();
    			String s = splitProc.substring(offset, offset + 5);
    			cptOrderParts.setCptCode(s);
    			
    			// look for a laterality
    			findLaterality(cptOrderParts, splitProc);
    			
    			// look for a description
    			findDescription(cptOrderParts, splitProc);
    			
    			parts.add(cptOrderParts);
        	}
		}
		
		return parts;
    }
    
    
    static public ArrayList<CPTOrderParts> getOrderPartsFromParseableOrder(String parseableOrder)
    {
    	ArrayList<CPTOrderParts> aParts = new ArrayList<>();
    	
    	/* We are parsing strings of format
    	 * 
    	 * code^laterality^description|
    	 * 
    	 * 	we want each part
    	 * 
    	 */
        String[] retArrayStr = parseableOrder.split("\\|");

        if (retArrayStr != null && retArrayStr.length > 0)
        {
        	ArrayList <String> orders = new ArrayList<>(Arrays.asList(retArrayStr));
        	
        	for (int i = 0; i < orders.size(); i++)
        	{
        		String order = orders.get(i);
        		
        		if (GeneralUtils.nullOrEmpty(order))
        		{
        			continue;
        		}
        		
	    		// The limit of 3 keeps any further carets inside the description. Example:
	    		// "70551^RT^A^B" gives the description "A^B". Entries with fewer than two carets
	    		// are dropped.
	    		String[] s = order.split("\\^", 3);
	    		
	    		if (s.length == 3)
	    		{
	    			CPTOrderParts cptOrderParts = new CPTOrderParts();
	    			
	    			cptOrderParts.setCptCode(s[0]);
	    			
	    			cptOrderParts.setLaterality(s[1]);
	    			
	    			cptOrderParts.setDescription(s[2]);
	    			
	    			/* The description may itself contain a cpt
	    			 * code. Here we attempt to normalize the
	    			 * description if there's one.
	    			 */
	    			normalizeDescriptionPart(cptOrderParts);
	    			
	    			aParts.add(cptOrderParts);
	    		}
        	}
        }
        
        return aParts;
    }
    
    /**
     * Only the first part is used. Example: "70551^RT^mri brain|" gives "70551 - RIGHT MRI BRAIN".
     * With no laterality there are two spaces before the description. Unparseable input is
     * returned unchanged, and null or empty input gives "".
     */
    static public String formatDescriptionForReport(String parseableOrder)
    {
    	String retVal = "";
    	
    	if (!GeneralUtils.nullOrEmpty(parseableOrder))
    	{
    		ArrayList<CPTOrderParts> p = getOrderPartsFromParseableOrder(parseableOrder);
    		if (!p.isEmpty())
    		{
    			CPTOrderParts parts = p.get(0);
    			StringBuilder b = new StringBuilder();
    			
    			b.append(parts.getCptCode());
    			
    			b.append(" - ");
    			
    			b.append(CPTOrderParts.expandLaterality(parts.getLaterality()));
    			
    			b.append(" ");
    			
    			b.append(parts.getDescription().trim().toUpperCase());
    			
    			retVal = b.toString();
    		}
    		else
    		{
    			retVal = parseableOrder;
    		}
    	}
    	return retVal;
    }
    
    /**
     * Returns a boolean value indicating whether the procedure
     * has a laterality or not.
     * 
     * Ex.:
     * 	MRI BRAIN W/O CONTRAST (RT)
     * will return true meaning that it has RIGHT laterality
     * 
     * @param procedure
     * @return boolean
     */
    static public boolean hasLaterality(String procedure)
    {
    	boolean retVal = false;
    	
		String regexp = FIND_LAT_RIGHT;
		Pattern mi = Pattern.compile(regexp);
    	Matcher matcher = mi.matcher(procedure);
    	
		if (matcher.find())
		{
			retVal = true;
		}

		regexp = FIND_LAT_LEFT;
		mi = Pattern.compile(regexp);
    	matcher = mi.matcher(procedure);
    	
		if (matcher.find())
		{
			retVal = true;
		}
		
    	return retVal;
    }
    
    
    /**
     * Handles a description that contains a cpt code, like..
     * 
     *    86701[HIV1 ANTIBODY ASSAY] HIV-1(HIV 24578^RT^24578(HIV1 ANTIBODY ASSAY)
	 * 
     * If the description contains at least one cpt code the
     * description is looked up again from the description itself.
     * 	
     * @param parts
     * @return CPTOrderParts
     */
    static private CPTOrderParts normalizeDescriptionPart(CPTOrderParts parts)
    {
    	String description = parts.getDescription();
    	
    	int count = findCtpCodesCount(description);
    	if (count == 0)
    	{
    	    return parts;
    	}
    	
    	// there is at least one cpt code in the description,
    	// get the description out of it and set the parts
    	// with the new description.
    	
    	findDescription(parts, description);
    	
    	return parts;
    	
    }
    
    
    /**
     * Sets the laterality to "RT" or "LT" if the procedure
     * contains "(RT)" or "(LT)", otherwise to an empty string.
     * 
     * 	70551-MRI BRAIN(BRAIN) W/O CONTRAST (RT)
     * 
     * @param cptOrderParts
     * @param procedure
     */
	static private void findLaterality(CPTOrderParts cptOrderParts, String procedure)
	{
		cptOrderParts.setLaterality("");
		
		String regexp = FIND_LAT_RIGHT;
		Pattern mi = Pattern.compile(regexp);
    	Matcher matcher = mi.matcher(procedure);
    	
		if (matcher.find())
		{
			cptOrderParts.setLaterality("RT");
			return;
		}
		
		regexp = FIND_LAT_LEFT;
		mi = Pattern.compile(regexp);
    	matcher = mi.matcher(procedure);
    	
		if (matcher.find())
		{
			cptOrderParts.setLaterality("LT");
			return;
		}
    	
	}

    /**
     * Simple function to set the description from the order.
     * 
     * example:
     * 
     * Ex.: 70551-MRI BRAIN(BRAIN) W/O CONTRAST
     * 
     * sets 'MRI BRAIN(BRAIN) W/O CONTRAST'
     *  or
     * 
     * procedure: 86701-(RT) HIV
     * sets 'HIV'
     * 
     * @param cptOrderParts
     * @param procedure
     */
	static private void findDescription(CPTOrderParts cptOrderParts, String procedure)
	{
		int startIndex = 0;
		
		String lat = cptOrderParts.getLaterality().trim();
		
		if (GeneralUtils.nullOrEmpty(lat))
		{
			String code = cptOrderParts.getCptCode().trim();
			
			int index = procedure.indexOf(code + "-");
			
			if (index < 0)
			{
				// For now just take the entire procedure as the description.
				cptOrderParts.setDescription(procedure);
			}
			else
			{
				// The 5 is the code length from FIND_CPT, and the +1 skips the dash. Example:
				// "70551-MRI" has index 0, startIndex 5, and gives "MRI". In the laterality
				// branch, 5 is the length of "-(RT)", and the +1 skips one more character.
				// Example: "86701-(RT) HIV" gives "HIV".
				startIndex = index + 5;
				
				String desp = procedure.substring(startIndex+1);
			 	cptOrderParts.setDescription(desp);
			}
		}
		else
		{
			// look for "-(LT)" or "-(RT)"
			int index = procedure.indexOf("-(RT)");
			
			if (index < 0)
			{
				index = procedure.indexOf("-(LT)");
			}
			
			if (index < 0)
			{
				// For now, we just take the entire procedure as the description.
				cptOrderParts.setDescription(procedure);
			}
			else
			{
				startIndex = index + 5;
				
				String desp = procedure.substring(startIndex+1);
			 	cptOrderParts.setDescription(desp);
			}
		}
	}

	
	/**
	 * Get the count as number of cpt codes in the string whose
	 * format should be something like
	 * 
	 * 	11111 22222 33333 44444
	 * 	123456789012345678901234
	 * 
	 * @param procedures
	 * @return int
	 */
	static public int findCtpCodesCount(String procedures)
	{
		int	count = 0;
    	Matcher matcher = FIND_CPT.matcher(procedures);
    	while (matcher.find())
    	{
    		int offset = matcher.start();
    		procedures.substring(offset, offset + 5);
    		count++;
    	}
    	return count;
	}
	
	/**
	 * Splits a string without delimiters, like
	 * 
	 * 	MRI LTSP SPINE CERVICAL W/ CONTRAST(RT) (RT)70540-MRI CHEST(BRAIN) W/O CONTRAST
	 * 
	 * into one substring per cpt code found. Each substring starts
	 * at a cpt code and ends just before the next one, or at the end
	 * of the string. Text before the first cpt code is dropped.
	 * 
	 * @param procedures
	 * @return Iterator
	 */
	static private Iterator<String> splitProcedures(String procedures)
	{
		ArrayList<String> v = new ArrayList<>();

     	int count = findCtpCodesCount(procedures);
     	     	
    	int [] ia = new int [count + 1];
    	
    	int c = 0;
    	Matcher matcher = FIND_CPT.matcher(procedures);
    	while (matcher.find())
    	{
    		ia[c] = matcher.start();
    		c++;
    	}
    	    	
    	// A sentinel end offset lets the last piece be cut the same way as the others.
    	ia[c] = procedures.length();
    	
    	c = 0;
    	while (c < count)
    	{
    		int offsetBegin = ia[c++];
    		int offsetEnd = ia[c];
    		
    		// Store each substring into a new array of strings
			String s = procedures.substring(offsetBegin, offsetEnd);
	    	v.add(s);
    	}
    	
    	return v.iterator();
    }
	

	
	
	//-----------------------------------------------------------------------
	static public ArrayList<String> findCtpCodesQuick(String procedures)
	{
		ArrayList retVal = new ArrayList();
    	Matcher matcher = FIND_CPT.matcher(procedures);
    	while (matcher.find())
    	{
    		int offset = matcher.start();
    		String s = procedures.substring(offset, offset + 5);
    		retVal.add(s.trim());
    	}
    	return retVal;
	}
    
}
