/*
 * Models one form field of a PDF template: its name, the type code it was created with, a working
 * type derived from the name, and the allowed states of a choice field. The constructor keeps the
 * given code in acroFieldType and lets marker characters in the name replace fieldType. Fill code
 * and getRandomValue branch on that working type.
 */
package com.torbetro.model;

import com.torbetro.utils.StringUtils;

import java.util.Arrays;

public class PdfTemplateField {

	private String fieldName;
	private int fieldType;
	/**
	 * Type code as passed to the constructor; it stays unchanged even when fieldType is replaced
	 * by a derived code.
	 */
	private int acroFieldType;
	
	private String fieldgroup;
		private String[] states;
	
	
	public static final int FIELD_TYPE_CHECKBOX    = 2;
	public static final int FIELD_TYPE_SIGNATURE   = 7;
	public static final int FIELD_TYPE_RADIOBUTTON = 3;
	public static final int FIELD_TYPE_COMBO       = 6;
	public static final int FIELD_TYPE_LIST         = 5;
	public static final int FIELD_TYPE_TEXT        = 4;
	public static final int FIELD_TYPE_COMBINATION_TEXT        = 9000;
	public static final int FIELD_TYPE_SPLIT_PARAMETERS        = 9010;
	public static final int FIELD_TYPE_CONDITIONAL_IF        = 9020;
	public static final int FIELD_TYPE_DATE_SPLIT        = 9030;

	public static final int FIELD_TYPE_CHECKBOX_WITH_AMPERSAND     = 9040;
	public static final int FIELD_TYPE_RADIO_WITH_AMPERSAND     = 9050;

	
	public PdfTemplateField(String fieldName, int fieldType,String fieldgroup,String[] states) {
		
		this.fieldName = fieldName ;
		this.acroFieldType=fieldType;
		this.fieldType=fieldType;
		// Markers are tested in this order and the first hit wins, so "a_b+0+3" becomes
		// combination text, not split parameters. fieldName must not be null.
		if(fieldName.indexOf("_")>-1) {
			this.fieldType=FIELD_TYPE_COMBINATION_TEXT;
		} else if(fieldName.indexOf("+")>-1) {
			this.fieldType=FIELD_TYPE_SPLIT_PARAMETERS;
		}else if(fieldName.indexOf("@")>-1) {
			this.fieldType=FIELD_TYPE_CONDITIONAL_IF;			
		}else if (fieldName.indexOf("^")>-1) {
			this.fieldType=FIELD_TYPE_DATE_SPLIT;
		}
		
		// Runs after the markers, so only a field created as checkbox whose name has none of _, +
		// @ or ^ is switched, e.g. "a&b" with type 2 becomes 9040.
		if(this.fieldType==FIELD_TYPE_CHECKBOX && fieldName.indexOf("&")>-1) {
			this.fieldType=FIELD_TYPE_CHECKBOX_WITH_AMPERSAND;
		}
		
		this.states=states;
	}
	
	
	public String[] getStates() {
		return states;
	}


	public void setStates(String[] states) {
		this.states = states;
	}


	public int getAcroFieldType() {
		return acroFieldType;
	}
	public void setAcroFieldType(int acroFieldType) {
		this.acroFieldType = acroFieldType;
	}
	public String getFieldgroup() {
		return fieldgroup;
	}
	public void setFieldgroup(String fieldgroup) {
		this.fieldgroup = fieldgroup;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public int getFieldType() {
		return fieldType;
	}
	public int getFieldTypeAsInt() {
		return fieldType;
	}
	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}
	/**
	 * Leaves fieldName null and fieldType 0 until the setters run.
	 */
	public PdfTemplateField() {
		
	}
	
	/**
	 * Switches on the working type, so derived codes fall to the default and give "". For example,
	 * a text field "name" yields "name~TXT~" plus the result of generateRandomString(4, false).
	 */
	public String getRandomValue() {
		String retVal = "";
		switch (fieldType) {
		
		
		case FIELD_TYPE_CHECKBOX:
			retVal=fieldName + "~CHK~"+StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_RADIOBUTTON:
			retVal=	getFieldName() + "~RAD~"+StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_TEXT:
			retVal = 	fieldName + "~TXT~"+StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_LIST:
			retVal = 	fieldName + "~LST~"+StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_COMBO:
			retVal = 	fieldName + "~CMB~"+StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_SIGNATURE:
			retVal = 	fieldName + "~SIG~"+StringUtils.generateRandomString(4, false);
			break;
			
			
		default:
			retVal = "";
			
		}
		
		return retVal;
	}
	
	@Override
	public String toString() {
		return "PdfTemplateField [fieldName=" + fieldName + ", fieldType=" + fieldType + ", acroFieldType="
				+ acroFieldType + ", fieldgroup=" + fieldgroup + ", states=" + Arrays.toString(states) + "]";
	}


}
