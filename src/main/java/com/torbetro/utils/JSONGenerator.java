/*
 * Walks a folder tree given on the command line and, for each PDF form it finds, writes a JSON
 * file of sample values keyed by the form's field names. main stores the root path in the shared
 * static field and hands that folder to processFolder, which recurses into subfolders. For each
 * PDF, PdfUtils reads the form fields, and the field type decides how the JSON key is taken from
 * the field name and how its value is made. Values come from random sources, so each run writes
 * different output.
 */
package com.torbetro.utils;

import com.torbetro.model.PdfTemplateField;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class JSONGenerator {

	/**
	 * Root folder for the walk; main overwrites it with the first argument before any use.
	 */
	private static String INPUT_TEMPLATE_PATH = "c:\\filleasy\\templates1\\";	
	
	public static void main(String[] args) {
		// args[0] is required.
		INPUT_TEMPLATE_PATH=args[0];
		try {
			// Get the folder that has the files.
			Path folderPath = Paths.get(INPUT_TEMPLATE_PATH);
			File folderDir = folderPath.toFile();
			
			processFolder(folderDir);
	
		}
		catch(Exception e) {
			// Any exception from the walk, including a path that is not a readable folder, is
			// printed here and ends the run.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Depth-first: PDFs and subfolders are handled in the order listFiles returns them, and a
	 * subfolder is finished before the next sibling entry is looked at.
	 */
	private static void processFolder(File folderDir) throws Exception {
		File[] fList = folderDir.listFiles();
		for (File file : fList) {
			if (file.isFile()){
				if (file.getName().toLowerCase().endsWith(".pdf")) {
					// Each PDF gets its own reader, and its fields fill a fresh JSONObject, so
					// keys never carry over between files.
					PdfUtils pdfUtils = new PdfUtils(file.getAbsolutePath().toString());
					List<PdfTemplateField> fieldsList = pdfUtils.getTemplateFields();
					JSONObject jsonObject= new JSONObject();
					for(PdfTemplateField field:fieldsList) {
						
						if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_COMBINATION_TEXT) { //1a_2a_3a
							// Every underscore part becomes its own key, e.g. "1a_2a" yields "1a"
							// and "2a", each valued like "1a~TXT~" plus four random characters.
							String []subfields = field.getFieldName().split("_");
							for(String subfield:subfields)
							jsonObject.put(subfield, subfield+"~TXT~"+StringUtils.generateRandomString(4,false));
						
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_CONDITIONAL_IF) { //e@datetime@__cd_date_dependent_1
							String []subfields = field.getFieldName().split("@");
							String jsonFieldName = subfields[0];
							String dependentjsonFieldName = subfields[1];
							String dependentjsonFieldValue = subfields[2];
							// The key is the middle "@" part, e.g. "datetime" for the sample name,
							// and its value comes from the field's own getRandomValue.
							jsonObject.put(dependentjsonFieldName, field.getRandomValue());
							
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_SPLIT_PARAMETERS) { //1a+2a+3a
							String []subfields = field.getFieldName().split("\\+");
							// Only the part before the first "+" becomes a key; the other parts
							// get no entry.
							jsonObject.put(subfields[0], subfields[0]+"~TXT~"+StringUtils.generateRandomString(4,false));
							
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_DATE_SPLIT) { //txt^date
							String []subfields = field.getFieldName().split("\\^");
							long startMillis = 0;
					        // The date is drawn uniformly between the epoch and now, then written
					        // as dd-MM-yyyy under the part before "^".
					        long endMillis = Calendar.getInstance().getTimeInMillis();
					        long randomMillisSinceEpoch = ThreadLocalRandom
					            .current()
					            .nextLong(startMillis, endMillis);
					         Date dateVal = new Date(randomMillisSinceEpoch);
					         DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					         String strDate = dateFormat.format(dateVal);
					         jsonObject.put(subfields[0], strDate);
					     
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_CHECKBOX) { //Checkbox
							// Each checkbox is "Yes" or "Off" with even odds.
							String value = "Yes";
							boolean randomBool = new Random().nextBoolean();
					        if (randomBool) {
					            value = "Off";
					        }
							jsonObject.put(field.getFieldName(), value);
							
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_RADIOBUTTON) { //Radio buttons
							System.out.println(field);
							String []strVals=field.getStates();
							int length = strVals.length;
							// A value is picked uniformly from the field's appearance states; an
							// empty states array makes nextInt throw.
							String value =  strVals[new Random().nextInt(length)];
							jsonObject.put(field.getFieldName(), value);
							
							
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_COMBO) { //Dropdown
							String []strVals=field.getStates();
							int length = strVals.length;
							String value =  strVals[new Random().nextInt(length)];
							jsonObject.put(field.getFieldName(), value);
							
							
						}else if(field.getFieldType()==PdfTemplateField.FIELD_TYPE_LIST) { //List
							String []strVals=field.getStates();
							int length = strVals.length;
							String value =  strVals[new Random().nextInt(length)];
							jsonObject.put(field.getFieldName(), value);
						}else {
							// Any other type keeps the full field name as the key.
							jsonObject.put(field.getFieldName(), field.getRandomValue());
						}
					}
					
					// Output goes beside the PDF under a lowercased name.
					String jsonFileName = file.getName().toLowerCase().replace(".pdf", ".json");
					// The file is written beside the PDF, so a rerun replaces the earlier JSON for
					// the same name.
					FileUtils.writeStringToFile(new File(file.getParentFile(), jsonFileName), jsonObject.toString().replaceAll("\"","\\\""));
				
					System.out.println(jsonObject.toString());	
				}
			}else if(file.isDirectory()){
				// Subfolders are searched the same way, so output lands beside each PDF at any
				// depth.
				processFolder(file);
			}
		}
		
		
	}
}
