/*
 * Wraps a PDF form reader for one file and turns its form fields into PdfTemplateField objects.
 * The constructor loads the file at once, so the reader and field set are ready before
 * getTemplateFields is called. Each field carries its name, its library type code, an empty string
 * and its appearance states.
 */
package com.torbetro.utils;

import com.torbetro.model.PdfTemplateField;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The setters can swap the reader or field set after loading; getTemplateFields reads only the
 * acroFields field.
 */
public class PdfUtils {
	
	private PdfReader pdfReader = null;
	private AcroFields acroFields = null;
	
	public PdfReader getPdfReader() {
		return pdfReader;
	}

	public void setPdfReader(PdfReader pdfReader) {
		this.pdfReader = pdfReader;
	}

	public AcroFields getAcroFields() {
		return acroFields;
	}

	public void setAcroFields(AcroFields acroFields) {
		this.acroFields = acroFields;
	}

	public PdfUtils(String filePath) throws Exception {
		loadfile(filePath);
	}

	public void loadfile(String filepath) throws Exception {
		
		File f = new File(filepath);
		// A missing path or a folder path fails here with a message naming the path, before the
		// PDF library is called.
		if(f.exists() && !f.isDirectory()) {
			pdfReader = new PdfReader(filepath);
			acroFields = pdfReader.getAcroFields();
			
		}else{
			throw new Exception("The template file :"+filepath+ " does not exist");
		}
		
	}
	
	/**
	 * The list order follows the key iteration of the map the library returns.
	 */
	public List<PdfTemplateField> getTemplateFields() {
		
		List<PdfTemplateField> retVal = new ArrayList<PdfTemplateField>();
		
		Map<String, AcroFields.Item> fieldsMap = acroFields.getAllFields();
	
		//Retrieve all the fields in the PDF file
		for (String key : fieldsMap.keySet()) {
			
			//Retrieve the field item from the map
			AcroFields.Item item = fieldsMap.get(key);

			// Retrieve all the field options, for radio and combo boxes
			String [] states=acroFields.getAppearanceStates(key);
			
			retVal.add(new PdfTemplateField(key,acroFields.getFieldType(key),"",states));			
		}
		return retVal;
	}

}
