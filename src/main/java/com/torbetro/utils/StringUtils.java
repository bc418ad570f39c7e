/*
 * Static helpers for string work: joining lists into bracketed, quoted or comma-separated text,
 * parsing numbers with fallbacks, mapping null or "null" text to defaults, masking an email
 * address and making random strings. Every method is independent and keeps no state. Several
 * joiners build a trailing comma and then drop it with trimEndingCharacter or substring, so an
 * empty input yields just the brackets, an empty string or "0" depending on the method.
 */
package com.torbetro.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class StringUtils {
	
	public static void test() {
		
		
	}
	
    private static final long MB = 1024 * 1024;
    
    /**
     * Integer division truncates, e.g. 1536 gives 1.
     */
    public static long KBToMB(long KB) {
        return KB / 1024;
    }
    
    /**
     * Truncates like KBToMB, e.g. 2047 gives 1.
     */
    public static long BToKB(long B) {
    	return (long) (B / 1024);
	}

    
	
    /**
     * Values are inserted unchanged between double quotes, e.g. ["a","b"]; an empty list skips the
     * comma trim and gives [].
     */
    public static String getJavascriptFormattedStringArray(List<String> valuesList) {
    	String retVal="";
    	retVal="[";
    	for(String value:valuesList) {
    		retVal+="\""+value+"\",";
    	}
    	
    	if(valuesList.size()>0) {
    		retVal=trimEndingCharacter(retVal);
    	}
    	
    	retVal+="]";
    	
    	return retVal;
    }
    
    
    public static String encryptEmail(String email) {
		String emailSplit[] = email.split("@");		
		String first = emailSplit[0];
		String upToNCharacters = first.substring(0, Math.min(first.length(), 3));		
		String last3 = ""; 
		String str = emailSplit[1];
		if(str!=null && str.length()>=3) {
			last3 = str.substring(str.length()-3);
		}else {
			// Domains shorter than three characters are kept whole, e.g. "ab@xy" ends in "xy".
			last3 = str;
		}
		
		return upToNCharacters+"*********@*********"+last3;
	}
    
    
    // Method to generate a random password
    public static String generateRandomPassword() {

    	String retVal="";
        // Eight characters, so the four guaranteed classes are followed by four from the combined
        // pool.
        retVal=generateRandomString(8, false);
        
        return retVal;
    }
    
    /**
     * length must be at least 4, since positions 0 to 3 are always written. Those positions hold
     * one lowercase, one uppercase, one special and one digit character in that fixed order; the
     * rest come from the 26-character combined pool. With addTimeStamp the current millisecond
     * count is appended, making the result longer than length.
     */
    public static String generateRandomString(int length,boolean addTimeStamp) {
        // Define the characters that can be used in the password
        String capitalCaseLetters = "ABVWXYZ";
        String lowerCaseLetters = "abcxyz";
        String specialCharacters = "*#$";
        String numbers = "1234567890";        
        String combinedChars = capitalCaseLetters + lowerCaseLetters + specialCharacters + numbers;

        // Create a random object
        Random random = new SecureRandom();

        // Create a password that is a combination of the characters defined above
        char[] password = new char[length];


        // Ensure that the password contains at least one character of each type
        password[0] = lowerCaseLetters.charAt(random.nextInt(lowerCaseLetters.length()));
        password[1] = capitalCaseLetters.charAt(random.nextInt(capitalCaseLetters.length()));
        password[2] = specialCharacters.charAt(random.nextInt(specialCharacters.length()));
        password[3] = numbers.charAt(random.nextInt(numbers.length()));

        // Fill in the remaining characters with randomly selected characters from the combined characters
        for (int i = 4; i < length; i++) {
            password[i] = combinedChars.charAt(random.nextInt(combinedChars.length()));
        }
        
        String retVal = new String(password);
        
        if(addTimeStamp) {
        	retVal+=System.currentTimeMillis();
        }

        return retVal;
    }
	
    
    public static void main(String[] args) {
		String password = generateRandomPassword();
		// getBytes uses the platform default charset.
		byte[] encodedPw = Base64.getEncoder().encode(password.getBytes());
		String encPassword = new String(encodedPw);
		
		System.out.println(password);
		System.out.println(encPassword);
	}
    
    
	/**
	 * "a,b" gives ["a","b"]; an empty string still yields one empty element, [""].
	 */
	public static String getFormatedUserLink(String val) {
		String retVal = "";
		String[] valArray = val.split(",");
		retVal = "[";
		StringBuffer sb = new StringBuffer();
		for(String strVal: valArray) {
			sb.append("\""+strVal+"\",");
		}
		String sbVal=sb.toString();
		sbVal = trimEndingCharacter(sbVal);
		retVal += sbVal+"]";
		
		return retVal;
	}
	
	public static String[] getArray(String commaSeparatedString) {
		 // split drops trailing empty parts, so "a,,b," gives three items, the middle one empty.
		 List<String> items = Arrays.asList(commaSeparatedString.split(","));
         return items.toArray(new String[0]);    
	}
	
	/**
	 * null and empty arrays both give ""; a null element appears as the text "null".
	 */
	public static String getCommaSeparatedStringArray(String []list) {
		if(list==null)
			return "";
		
		String retVal = "";
		
		try{
			int count = 0;
			
			for (String val : list) {
			      retVal+=""+val+",";
			      count++;
			}
			
			if(count>0) {
				retVal = retVal.substring(0, retVal.length()-1);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	

	/**
	 * Each item is wrapped in single quotes, e.g. 'a','b'; an empty list gives "".
	 */
	public static String getCommaSeparatedString(List<String> list) {
		
		String retVal = "";

		
		int size = list.size();
		for(int i=0;i<size;i++) {
			retVal+="'"+list.get(i)+"',";
		}
		if(size>0) {
			retVal = retVal.substring(0, retVal.length()-1);
		}
		return retVal;
	}
	
	public static String getChoiceListOptions(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for(String value:list)
			sb.append("&&option value='"+value+"'##"+value+"&&/option##");
		
		return sb.toString();
	}
	
	public static String getOptions(List<String> list) {
		StringBuffer sb = new StringBuffer();
		// Values go into the HTML unchanged as both the option value and its text.
		for(String value:list)
			sb.append("<option value=\""+value+"\">"+value+"</option>");
		
		return sb.toString();
	}
	
	
	public static String getCommaSeparatedStringWithoutQuotes(List<String> list) {
		
		String retVal = "";

		
		int size = list.size();
		for(int i=0;i<size;i++) {
			retVal+=list.get(i)+",";
		}
		if(size>0) {
			retVal = retVal.substring(0, retVal.length()-1);
		}else {
			// An empty list gives "0", not "".
			retVal = "0";
		}
		return retVal;
	}

	
    public static boolean checkifStringinList(List<String> sourceList, String commaSeparatedString) {
    	// Items are not trimmed, so "a, b" checks for " b" with its leading space; a match on any
    	// item returns true.
    	List<String> items = Arrays.asList(commaSeparatedString.split(","));
    	boolean retVal = false;
    	int size = items.size();
    	String itemVal=null;
    	for(int i=0;i<size;i++) {
    		itemVal = items.get(i);
    		if(sourceList.contains(itemVal)) {
    			retVal = true;
    			break;
    		}
    	}
    	return retVal;
    }
    
    public static String getPolicynumberFromCommunicationId(String communicationId) {
    	String policyNumber="";
    	try {
    		// Takes the eight characters at positions 4 to 11; input shorter than 12 or null
    		// prints the exception and returns "".
    		policyNumber = communicationId.substring(4,12);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return policyNumber;
    }
	 
	public static String trimQuotes(String content) {
		if(content.startsWith("\""))
			content = content.replaceFirst("\"","");
		
		if(content.endsWith("\""))
			content = content.substring(0, content.length()-1);
		
		return content;
	}
	
	public static Long getLongFromString(String val) {
		long retVal = 0;
		try {
			// Unparsable or null input prints a stack trace and returns 0, boxed as Long.
			retVal = Long.parseLong(val);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public static int getIntFromString(String val) {
		int retVal = 0;
		try {
			// Parse failures return 0 silently, so 0 cannot be told apart from input "0".
			retVal = Integer.parseInt(val);
		}catch(Exception e) {
			
		}
		
		return retVal;
	}
	
	
	public static String getUpperString(String val) {
		String retVal="";
		if(val!=null) {
			// null gives "", otherwise the trimmed upper-case value.
			retVal = val.trim().toUpperCase();
		}
		return retVal;
	}
	
	
	public static String trimEndingCharacter(String value) {
		// Drops exactly one last character; null and "" come back unchanged.
		if(value!=null && value.length()>0) {
			value=value.substring(0, value.length()-1);
		}
		return value;
	}
	
	public static String trimEndingCharacters(String value,int numberOfChars) {
		// Input shorter than numberOfChars comes back unchanged.
		if(value!=null && value.length()>=numberOfChars) {
			value=value.substring(0, value.length()-numberOfChars);
		}
		return value;
	}
	
	public static String formatJson(String retVal) {
		
		if(retVal!=null) {
			// Replaces "<" with "&lt" and ">" with "&gt", with no trailing semicolon.
			retVal = retVal.replace("<","&lt").replace(">","&gt");
		}
		return retVal;
	}
	
	public static double getDoubleFromString(String val) {
		double retVal = 0;
		
		try {
			// Like getIntFromString, failure, including null input, silently gives 0.
			retVal = Double.parseDouble(val);
		}catch(Exception e) {
			
		}
		return retVal;
	}
	
	public static String trim(String value) {
		if(value!=null)
			value = value.trim();
		
		return value;
	}
	
	public static String getNullAsEmptyString(String value) {
		String retVal = "";
		if(value!=null) {
			retVal = value.trim();
			// Any case of "null", after trimming, counts as empty.
			if(retVal.toUpperCase().equals("NULL")) {
				retVal = "";
			}
		}
		return retVal;
	}

	public static String getNullAsZeroString(String value) {
                String retVal = "0";
                if(value!=null) {
                        // Same rules as getNullAsEmptyString, with "0" as the default.
                        retVal = value.trim();
                        if(retVal.toUpperCase().equals("NULL")) {
                                retVal = "0";
                        }
                }
                return retVal;
        }
	
	
	public static String getFirstValueFromArray(String []strings) {
		String retVal="";
		if(strings!=null && strings.length>0) {
			// null or empty arrays give "".
			retVal = strings[0];
		}
		return retVal;
	}
	
	public static boolean isNullOrEmpty(String action) {
		boolean retVal = false;
		// Counts null, blank and any case of "null" as empty.
		if(action== null || action.trim().equalsIgnoreCase("NULL") || action.trim().equals("")) {
			retVal=true;
		}
		return retVal;
	}
	
	/**
	 * 3.0 prints "3" and 2.5 prints "2.5"; values beyond the long range, such as 1e20, and NaN
	 * fail the cast comparison and use the %s form.
	 */
	public static String formatDouble(double d) {
  
        // checking if the value is int or not
        if (d == (long) d)
            return String.format("%d", (long) d);
        else
            return String.format("%s", d);
    }
	
	public static List<String> getListFromCommaSeparatedString(String stringValue){
		List<String> retVal = new ArrayList<String>();
		// Blank or "null" input gives an empty list; otherwise each part is trimmed, so " a , b "
		// gives "a" and "b".
		if(!isNullOrEmpty(stringValue)) {
			String stringValueArray[] = stringValue.split(",");
			for(String value:stringValueArray) {
				retVal.add(value.trim());
			}
		}
		return retVal;
	}
}
