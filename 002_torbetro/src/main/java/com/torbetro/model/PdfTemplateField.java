package com.torbetro.model;

import com.torbetro.utils.StringUtils;

import java.util.Arrays;

/**
 * A form field read from a template. fieldType may be replaced by a type derived from the name,
 * while acroFieldType keeps the type passed in.
 */
public class PdfTemplateField {
	private String fieldName;
	private int fieldType;
	private int acroFieldType;

	private String fieldgroup;
	private String[] states; 

	public final static int FIELD_TYPE_CHECKBOX = 2;
	public final static int FIELD_TYPE_SIGNATURE = 7;
	public final static int FIELD_TYPE_RADIOBUTTON = 3;
	public final static int FIELD_TYPE_COMBO = 6;
	public final static int FIELD_TYPE_LIST = 5;
	public final static int FIELD_TYPE_TEXT = 4;
	/**
	 * Types from 9000 up are assigned only by the constructor, from markers in the field name.
	 */
	public final static int FIELD_TYPE_COMBINATION_TEXT = 9000;
	public final static int FIELD_TYPE_SPLIT_PARAMETERS = 9010;
	
	public final static int FIELD_TYPE_CONDITIONAL_IF = 9020;
	
	public final static int FIELD_TYPE_DATE_SPLIT = 9030;

	public PdfTemplateField(String name, int type,String group,String[] states) {
		
		this.fieldName = name;
		this.acroFieldType = type;
		this.fieldType = type;
		
		// Only the first matching marker counts, checked in this order: "_", "+", "@", "^". For
		// example "a_b+0+3" becomes combination text, not split parameters.
		if (name.indexOf("_") > -1) {
			this.fieldType = FIELD_TYPE_COMBINATION_TEXT;
		} else if (name.indexOf("+") > -1) {
			this.fieldType = FIELD_TYPE_SPLIT_PARAMETERS;
		} else if (name.indexOf("@") > -1) {
			this.fieldType = FIELD_TYPE_CONDITIONAL_IF;
		} else if (name.indexOf("^") > -1) {
			this.fieldType = FIELD_TYPE_DATE_SPLIT;
		}
		
		this.states = states;
		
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
		int retInt = this.fieldType;
		return retInt;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public PdfTemplateField() {
		super();
	}

	/**
	 * Returns the name, a three-letter type tag and four random characters, such as "city~TXT~"
	 * plus four characters. Name-derived types and unknown types give "".
	 */
	public String getRandomValue() {

		String retVal = "";

		switch (fieldType) {
		case FIELD_TYPE_CHECKBOX:
			retVal = fieldName + "~CHK~" + StringUtils.generateRandomString(4, false);
			break;

		case FIELD_TYPE_RADIOBUTTON:
			retVal = fieldName + "~RAD~" + StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_TEXT:
			retVal = fieldName + "~TXT~" + StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_LIST:
			retVal = fieldName + "~LST~" + StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_COMBO:
			retVal = fieldName + "~CMB~" + StringUtils.generateRandomString(4, false);
			break;
		case FIELD_TYPE_SIGNATURE:
			retVal = fieldName + "~SIG~" + StringUtils.generateRandomString(4, false);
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
