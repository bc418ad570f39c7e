package com.torbetro.pdfutility;

import com.torbetro.audit.AuditUtil;
import com.torbetro.http.server.TorbeTroHTTPServer;
import com.torbetro.model.PdfTemplateField;
import com.torbetro.utils.PdfUtils;
import com.torbetro.utils.StringUtils;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDocument;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * PdfGenerator is used to generate Pdf.
 * 
 *
 */
public class PdfGenerator {


	private String formId = "";
	private String dataDictionary = "";
	private JSONObject dataDictionaryJson = new JSONObject();
	private String hashCode = "";

	private String serviceFunction = "";
	private String industry = "";
	private String company = "";
	private String businessType = "";
	private String formNumber = "";

	private final Log log = LogFactory.getLog(getClass());

	private static final String SPLIT_FIELDS_STARTVALUE_KEY = "SPLIT_FIELDS_STARTVALUE_KEY";
	private static final String SPLIT_FIELDS_LENGTHVALUE_KEY = "SPLIT_FIELDS_LENGTHVALUE_KEY";
	private static final String PATH_SEPARATOR = "/";

	/**
	 * Constructor PdfGenerator.
	 * 
	 * @param formId         form identifier made of five parts separated by "_".
	 * @param dataDictionary string containing JSONObject.
	 * @param hashCode       name of the output sub folder.
	 * @throws Exception when the data is not valid JSON or the form id has too few parts.
	 */
	public PdfGenerator(String formId, String dataDictionary, String hashCode) throws Exception {
		
		String[] params = TorbeTroHTTPServer.getArgs();

		
		
		this.formId = formId;
		this.dataDictionary = dataDictionary;
		this.hashCode = hashCode;
		 
		 
		// Invalid JSON throws here, before any file is touched.
		this.dataDictionaryJson = new JSONObject(this.dataDictionary);

		// "a_b_c_d_e" gives five parts and extra parts are ignored. Fewer than five throws
		// ArrayIndexOutOfBoundsException.
		String[] formIdArr = formId.split("_");

		this.serviceFunction = formIdArr[0];
		this.industry = formIdArr[1];
		this.company = formIdArr[2];
		this.businessType = formIdArr[3];
		this.formNumber = formIdArr[4];

	}

	/**
	 * Constructor PdfGenerator.
	 * 
	 * @param args [0] form identifier. [1] string containing
	 *             JSONObject. [2] name of the output sub folder.
	 * @throws Exception when the data is not valid JSON or the form id has too few parts.
	 */
	public PdfGenerator(String[] args) throws Exception {
		
		
	 
		 
		
		
		String defaultencoding = System.getProperty("file.encoding");
		System.out.println("Default Charset: " + defaultencoding);
		
		
		
		this.formId = args[0];
		
		this.dataDictionary = new String(args[1].getBytes(),"UTF-8");
		
		this.hashCode = args[2];
		 
		this.dataDictionaryJson = new JSONObject(this.dataDictionary);

		String[] formIdArr = formId.split("_");

		this.serviceFunction = formIdArr[0];
		this.industry = formIdArr[1];
		this.company = formIdArr[2];
		this.businessType = formIdArr[3];
		this.formNumber = formIdArr[4];

	}

	/**
	 * Command line entry point.
	 * 
	 * @param args args.
	 */
	public static void main(String[] args) {
		String status = "success";
		String message = "";

		// All three arguments are required. Otherwise an error JSON is printed and audited, and
		// the process exits with status 1.
		if (args.length < 3) {
			status = "error";
			message = "Please run the application with three parameters. Number of parameters passed : " + args.length;
			String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";
			AuditUtil.audit(outputString);
			System.out.println(outputString);
			System.exit(1);

		}

		try {
		 
			PdfGenerator generator = new PdfGenerator(args);
			generator.process();
		} catch (Exception e) {
			e.printStackTrace();
			status = "error";
			message = "Error occurred . Error is : "+e.getMessage();
			String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";
			AuditUtil.audit(outputString);
			System.out.println(outputString);
			System.exit(1);
			System.exit(1);
		}

		String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";
		AuditUtil.audit(outputString);

		System.out.println(outputString);

	}

	/**
	 * Method to process the form and generate the report.
	 * 
	 * @throws Exception pdf exceptions.
	 */
	public String process() throws Exception {
		String message = "";

		// Maps a JSON key to (part index → length). Parts are collected during the loop and filled
		// after it, because template order is arbitrary.
		Map<String, Map<Integer, Integer>> splitfields = new HashMap<String, Map<Integer, Integer>>();

		// The template is <templateBase><serviceFunction>/<industry>/<formId>.pdf. Base and
		// relative part are joined without a separator, so the base needs its trailing one.
		String templateFilePath = pathInside(TorbeTroHTTPServer.getTemplatePath(), this.serviceFunction + "/" + this.industry
				+ "/" + this.formId + ".pdf");
		
		String outputFilePath = pathInside(TorbeTroHTTPServer.getOutputPath(), this.hashCode + "/" + this.formId + ".pdf");
		

		

		String outputdirPath = pathInside(TorbeTroHTTPServer.getOutputPath(), this.hashCode);

		File dir = new File(outputdirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		PdfUtils pdfUtils = new PdfUtils(templateFilePath);

		PdfReader pdfReader = pdfUtils.getPdfReader();

		PdfDocument document = new PdfDocument();

		// Opening the stream creates or truncates the output file before any field is set.
		PdfStamper stamper = new PdfStamper(pdfReader, new FileOutputStream(outputFilePath));

		AcroFields form = stamper.getAcroFields();

		List<PdfTemplateField> templateFields = pdfUtils.getTemplateFields();

		for (PdfTemplateField templateField : templateFields) {
			String fieldName = templateField.getFieldName();
			int fieldType = templateField.getFieldType();
			
			
			

			if (fieldType == PdfTemplateField.FIELD_TYPE_TEXT) {
				try {
					form.setField(fieldName, "" + getFromDictionary(fieldName));
				} catch (Exception ee) {
					ee.printStackTrace();
					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}

			}
			else if (fieldType == PdfTemplateField.FIELD_TYPE_DATE_SPLIT) {
				
 				// For "dob^month", key "dob" is read as dd-MM-yyyy, so "07-03-1990" gives "03". An
 				// unrecognised format word leaves the field empty. A parse failure is not caught
 				// here and aborts process.
 				String subfields[] = fieldName.split("\\^");
 				String dateString = "" + getFromDictionary(subfields[0]);
 				String value = "";
 			 
 				
 				if(! dateString.trim().equals("")) {
 					Date dateVal = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
 					
 					String format  = subfields[1];
 					
 					if(format.equalsIgnoreCase("Day")) {
 						 value = new SimpleDateFormat("dd").format(dateVal);
 					}else if(format.equalsIgnoreCase("month")) {
 						value = new SimpleDateFormat("MM").format(dateVal);
 					}else if(format.equalsIgnoreCase("year")) {
 						value = new SimpleDateFormat("yyyy").format(dateVal);
 					}
 				}
 				 
				form.setField(fieldName, value);
			}else if (fieldType == PdfTemplateField.FIELD_TYPE_RADIOBUTTON) {
				try {
					
					String val = getFromDictionary(fieldName);
					
					String[] states = templateField.getStates();
 
					// A value outside the PDF states is still written. It only adds a warning to
					// the message, and status stays success.
					if(!Arrays.asList(states).contains(val)) {
						message = message + " The field '"+fieldName+"' with value '"+val+"' is not part of valid values. The list of valid values are "+StringUtils.getCommaSeparatedStringArray(states)+". ";
					}
					
					form.setField(fieldName, "" + getFromDictionary(fieldName));
				} catch (Exception ee) {
					ee.printStackTrace();
					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}

			} else if (fieldType == PdfTemplateField.FIELD_TYPE_COMBINATION_TEXT) {
				try {
					// For "first_last", each value is followed by a space before
					// trimEndingCharacter. A missing key contributes "".
					String subfields[] = fieldName.split("_");
					String value = "";
					for (String subfiled : subfields) {
						value = value + getFromDictionary(subfiled) + " ";
					}

					value = StringUtils.trimEndingCharacter(value);

					form.setField(fieldName, value);
				} catch (Exception ee) {
					ee.printStackTrace();
					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}
			} else if (fieldType == PdfTemplateField.FIELD_TYPE_CONDITIONAL_IF) {
				try {
					// For "x@y@v", the field gets x's value only when y's value equals v, ignoring
					// case. Otherwise it keeps the template content.
					String subfields[] = fieldName.split("@");
					String jsonFieldName = subfields[0];
					String dependentjsonFieldName = subfields[1];
					String dependentjsonFieldValue = subfields[2];
					
					String actualfieldValue = ""+getFromDictionary(dependentjsonFieldName);

					if (actualfieldValue.equalsIgnoreCase(dependentjsonFieldValue)) {
						form.setField(fieldName, "" + getFromDictionary(jsonFieldName));
					}

				} catch (Exception ee) {
					ee.printStackTrace();
					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}
			} else if (fieldType == PdfTemplateField.FIELD_TYPE_SPLIT_PARAMETERS) {

				try {

					// For "acct+0+4", part 0 of "acct" is 4 characters long. A non-numeric index
					// or length throws NumberFormatException, and this part is only logged.
					String subfields[] = fieldName.split("\\+");
					String jsonFieldName = subfields[0];
					String countValString = subfields[1];
					String fieldLengthString = subfields[2];
					

					int initVal = 0;
					int startPosition = 0;
					int lengthIntValue = 0;

					if (splitfields.get(jsonFieldName) == null) {
						splitfields.put(jsonFieldName, new HashMap<Integer, Integer>());
					}

					Map<Integer, Integer> fieldMap = splitfields.get(jsonFieldName);

					fieldMap.put(new Integer(countValString), new Integer(fieldLengthString));

					splitfields.put(jsonFieldName, fieldMap);

				} catch (Exception ee) {

					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}						 
			} else if (fieldType == PdfTemplateField.FIELD_TYPE_CHECKBOX) {
				
				
				try {
					form.setField(fieldName, "" + getFromDictionary(fieldName));
				} catch (Exception ee) {
					ee.printStackTrace();
					this.log.error("Error occurred while processing field >" + fieldName);

					this.log.error(ee.getMessage(), ee);
				}
			}
		}

		// Runs after every field is seen, so all lengths for a key are known before offsets are
		// computed.
		for (String key : splitfields.keySet()) {
			Map<Integer, Integer> splitkeysfieldMap = splitfields.get(key);

			String value;

			int startPosition = 0;

			// Indexes must run contiguously from 0. The first gap stops the key, and later parts
			// stay unset. Starts are running sums: lengths 3,3,4 start at 0,3,6.
			for (int i = 0; i < 99; i++) {
				Integer length = splitkeysfieldMap.get(new Integer(i));

				if (length == null) {
					break;
				}

				value = getSubStringValue(key, startPosition, length);
				
				// The name is rebuilt from plain integers, so template names must be written as
				// "acct+0+4", not "acct+00+4".
				String fieldName = key+"+"+i+"+"+length;

				form.setField(fieldName, "" + value);

				startPosition = startPosition + length;

			}

		}

		// Closing the stamper writes the output PDF, so it must precede closing the reader.
		stamper.close();
		pdfReader.close();

		String status = "success";
		String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}";

		return outputString;
	}

	/**
	 * Throws IOException when relative climbs out of base. For example, "/out/" plus "../x.pdf"
	 * normalises to "/x.pdf", which is outside "/out". A base without a trailing separator is
	 * checked against its parent.
	 */
	private static String pathInside(String base, String relative) throws IOException {
		String combined = base + relative;
		Path baseDir = base.isEmpty() || base.endsWith("/") || base.endsWith(File.separator)
				? Paths.get(base) : Paths.get(base).toAbsolutePath().getParent();
		Path target = Paths.get(combined).toAbsolutePath().normalize();
		if (baseDir == null || !target.startsWith(baseDir.toAbsolutePath().normalize())) {
			throw new IOException("Path is outside the base folder: " + relative);
		}
		return combined;
	}

	/**
	 * Any out-of-range slice yields "", not a shorter string. For value "12345", start 3 and
	 * length 4 give "".
	 */
	private String getSubStringValue(String key, int startPosition, int length) {
		String retVal = "";
		try {
			retVal = ("" + getFromDictionary(key)).substring(startPosition, startPosition + length);
		} catch (Exception e) {

		}
		return retVal;
	}


	/**
	 * A missing key gives "", and a JSON null gives "null". Other values use their toString form.
	 */
	private String getFromDictionary(String key) { 
		String retVal = "";
 		try{
			retVal = retVal + this.dataDictionaryJson.get(key);
		} catch (Exception e) {
		}

		return retVal;
	}
	
 

	private void getTemplate() throws Exception {

	}

}
