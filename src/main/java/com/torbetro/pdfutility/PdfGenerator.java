/*
 * Fills a PDF form template from a JSON data dictionary and writes the result under a per-hash
 * output folder. A form id such as "SF_IND_CO_BT_001" is split on underscores into five parts, and
 * the first two choose the template subfolder. process opens the template, stamps each field
 * according to the type PdfTemplateField derived from its name, and defers split fields until all
 * their pieces are known. It returns a JSON status whose message lists radio values not among the
 * field's states. main runs this from the command line and prints and audits a JSON status line.
 */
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class PdfGenerator {

	private String formId = "";
	private String dataDictionary = "";
	/**
	 * Starts empty and is replaced in each constructor by the parsed dictionary text; invalid JSON
	 * makes the constructor throw.
	 */
	private  JSONObject dataDictionaryJson = new JSONObject();
 	private String hashCode = "";
 	private String serviceFunction = "";
 	private String industry = "";
 	private String company = "";
 	private String businessType = "";
 	private String formNumber = "";
 	
 	
 	private final Log log = LogFactory.getLog(getClass());
 	
	private static final String SPLIT_FIELDS_STARTVALUE_KEY = "SPLIT_FIELDS_STARTVALUE_KEY";
	private static final String SPLIT_FIELDS_LENGTHVALUE_KEY = "SPLIT_FIELDS_LENGTHVALUE_KEY";
	/**
	 * Joins template and output path parts with a forward slash on every platform.
	 */
	private static final String PATH_SEPARATOR = "/";
	
	public PdfGenerator(String formId,String dataDictionary,String hashCode) throws Exception{
		
		TorbeTroHTTPServer.getArgs();
		this.formId = formId;
		this.dataDictionary = dataDictionary;
		this.hashCode = hashCode;
		this.dataDictionaryJson = new JSONObject(dataDictionary);		
		// The form id needs at least five underscore-separated parts, or reading formIdArr[4]
		// throws.
		String[] formIdArr = formId.split("_");
		this.serviceFunction = formIdArr[0];
		this.industry = formIdArr[1];
		this.company = formIdArr[2];
		this.businessType = formIdArr[3];
		this.formNumber = formIdArr[4];
		
	}
	
	public PdfGenerator(String[] args) throws Exception {
		
 		String defaultencoding = System.getProperty("file.encoding");
		System.out.println("Default Charset: " + defaultencoding );
		this.formId = args[0];
		// The dictionary is taken as given, whatever the default charset printed above.
		this.dataDictionary = args[1];
		this.hashCode = args[2];
		// The template base and the output base follow, in the server's order.
		TorbeTroHTTPServer.setArgs(new String[] { args[3], args[4] });
		this.dataDictionaryJson = new JSONObject(this.dataDictionary);
		String[] formIdArr = formId.split("_");
		this.serviceFunction = formIdArr[0];
		this.industry = formIdArr[1];
		this.company = formIdArr[2];
		this.businessType = formIdArr[3];
		this.formNumber = formIdArr[4];
		
	}
	
	/**
	 * The constructor reads args[0] to args[4], so a missing one throws inside the try below and
	 * is reported as an error with exit code 1.
	 */
	public static void main(String[] args){
		String status = "success";
		String message = "";
		
		if(args.length<3 ) { 
			
			status = "error";
			message = "Please run the application with three parameters. Number of parameters passed : "+args.length;
			
			String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}" ;
			AuditUtil.audit( outputString  );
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
				String outputString = "{\"status\":\"" + status + "\",\"message\":" + JSONObject.quote(message) + "}" ;
				AuditUtil.audit( outputString  );
				System.out.println(outputString);
				System.exit(1);
			}
		
			String outputString = "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}" ;
			AuditUtil.audit( outputString  );
			System.out.println(outputString);
		
	}
	
	public String process() throws Exception {

		String message = "";
		
		Map<String, Map<Integer, Integer>> splitfields = new HashMap<String, Map<Integer,Integer>>();		
		// These names become path components. A name with a slash or backslash, or equal to "." or
		// "..", is refused. The other form id parts are substrings of formId, so they cannot hold
		// a slash either.
		if (!isSinglePathName(this.hashCode) || !isSinglePathName(this.formId)
				|| !isSinglePathName(this.serviceFunction) || !isSinglePathName(this.industry)) {
			throw new IllegalArgumentException("Invalid form id or hash code");
		}
		String templateFilePath = pathInside(TorbeTroHTTPServer.getTemplatePath(), this.serviceFunction + PATH_SEPARATOR + this.industry + PATH_SEPARATOR + this.formId + ".pdf");
		String outputFilePath = pathInside(TorbeTroHTTPServer.getOutputPath(), this.hashCode + PATH_SEPARATOR + this.formId + ".pdf");
		
		String outputdirPath = pathInside(TorbeTroHTTPServer.getOutputPath(), this.hashCode);
		File dir = new File(outputdirPath);
		// The folder must exist before the FileOutputStream below opens the output file in it.
		if (!dir.exists()){
			dir.mkdirs();
		}
		
		PdfUtils pdfUtils = new PdfUtils(templateFilePath);
		
		
		
		
		PdfReader pdfReader = pdfUtils.getPdfReader();	
		PdfDocument pdfDocument = new PdfDocument();
		
		
		FileOutputStream outputStream = new FileOutputStream(outputFilePath);
		// The stamper writes into outputStream, and form edits go through its AcroFields. Nothing
		// is written until stamper.close() at the end.
		PdfStamper stamper = new PdfStamper(pdfReader, outputStream);
		AcroFields form = stamper.getAcroFields();
		int countOfFields = form.getAllFields().keySet().size();
		
		
		
		AcroFields af = pdfReader.getAcroFields();
		List<PdfTemplateField> templateFields = pdfUtils.getTemplateFields();
		
		
		for(PdfTemplateField templateField : templateFields) {
			
			
			
			String fieldName = templateField.getFieldName();
			
			int fieldType = templateField.getFieldType();
	
			// A text field takes its dictionary value by exact name, and a missing key stamps "".
			// A failure on one field is logged and the loop moves on.
			if( fieldType == PdfTemplateField.FIELD_TYPE_TEXT) {
				try {
					form.setField(fieldName, ""+this.getFromDictionary(fieldName));	
				}catch(Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >"+ fieldName);
					log.error(ee.getMessage(), ee);
				}
				
				
			}else if(fieldType == PdfTemplateField.FIELD_TYPE_DATE_SPLIT) {
				
				// For a name like "dob^Day", the key "dob" must hold dd-MM-yyyy. For example,
				// "07-03-1990" gives "07", "03" or "1990". An unknown format leaves the field
				// empty. A date that fails to parse aborts the whole fill, and the unfinished
				// output file is closed and removed.
				String[] subfields = fieldName.split("\\^");
				
				String dateString = ""+this.getFromDictionary(subfields[0]);
				
				String value = "";
				
				if(!dateString.trim().equals("")) {
					
					Date dateVal;
					try {
						// SimpleDateFormat is lenient by default, so "32-01-1990" parses as 1
						// February 1990 instead of failing. A name with nothing after "^" makes
						// subfields[1] throw, and no per-field catch covers that.
						dateVal = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
					} catch (ParseException pe) {
						outputStream.close();
						pdfReader.close();
						new File(outputFilePath).delete();
						throw pe;
					}
					
					String format = subfields[1];
					if(format.equalsIgnoreCase("Day")) {
						value = new SimpleDateFormat("dd").format(dateVal);
					}else if(format.equalsIgnoreCase("month")) {
						value = new SimpleDateFormat("MM").format(dateVal);
					}else if(format.equalsIgnoreCase("year")) {
						value = new SimpleDateFormat("yyyy").format(dateVal);
					}
				}
				
				
				
				form.setField(fieldName, value);
				
			}
			
			
			else if (fieldType == PdfTemplateField.FIELD_TYPE_RADIOBUTTON) {

				try {
					String val = "" + this.getFromDictionary(fieldName);
					
					String[] states = templateField.getStates();
					
					// Only states containing "&" are matched ignoring case. With states
					// ["M&Male","F"], "male" becomes "M&Male", but "f" stays "f". It fails the
					// exact check below, adds a warning, and is still stamped.
					for(String state : states) {
						if(state.indexOf("&")>-1) {
							
							String[] substates = state.split("&");
							for(String substate : substates) {
								
								if(substate.equalsIgnoreCase(val)) {
									val = state;
								}
								
							}
							
						}
					}
					if (!Arrays.asList(states).contains(val)) {
						message =  message + " The field '"+fieldName+"' with value '"+val +"' is not part of valid values. The list of valid values are " + StringUtils.getCommaSeparatedStringArray(states) + ". ";
					}
					
					
					
					form.setField(fieldName, val);
				} catch (Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
				}

			}

			else if (fieldType == PdfTemplateField.FIELD_TYPE_COMBINATION_TEXT) {

				try {
					
					// For "first_last", each part's value is followed by a space, e.g. "John Smith
					// ". A missing part adds only the space. trimEndingCharacter is then given the
					// result.
					String[] subfields = fieldName.split("_");
					String value = "";
					for(String subfiled : subfields) {
						value = value + this.getFromDictionary(subfiled) + " ";
					}
					
					value = StringUtils.trimEndingCharacter(value);

					form.setField(fieldName, value);
				} catch (Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
				}

			}else if (fieldType == PdfTemplateField.FIELD_TYPE_CONDITIONAL_IF) {

				try {
					
					// Name form is "target@dependent@expected". When the dependent value equals
					// expected, ignoring case, the target's value is stamped; otherwise the field
					// keeps its template value. With fewer than three parts, the throw is logged.
					String[] subfields = fieldName.split("@");
					String jsonFieldName = subfields[0];
								
					
					String dependentjsonFieldName = subfields[1];
					String dependentjsonFieldValue = subfields[2];
					
					String actualFieldValue  = ""+this.getFromDictionary(dependentjsonFieldName);
					
					if(actualFieldValue.equalsIgnoreCase(dependentjsonFieldValue)) {
							form.setField(fieldName, ""+this.getFromDictionary(jsonFieldName));
						
					}
					
					
				} catch (Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
					continue;
					
				}

			}			
			
			else if (fieldType == PdfTemplateField.FIELD_TYPE_SPLIT_PARAMETERS) {

				try {
					
					String[] subfields = fieldName.split("\\+");
					String jsonFieldName = subfields[0];
								
					
					String countValString = subfields[1];
					String fieldLengthString = subfields[2];	
					
					int initVal = 0;
					int startPosition = 0;
					int lengthIntValue = 0;
					
					
					
					// Each piece such as "acct+0+4" or "acct+1+3" only records index to length
					// under "acct". The values are cut after the loop, once every piece is known.
					// A repeated index keeps the last length, and a non-numeric index is logged
					// without a stack trace.
					if(splitfields.get(jsonFieldName) == null) {
						splitfields.put(jsonFieldName, new HashMap<Integer, Integer>());
					}
					
					Map<Integer, Integer> fieldMap = splitfields.get(jsonFieldName);
					fieldMap.put(new Integer(countValString),new Integer(fieldLengthString));
					splitfields.put(jsonFieldName, fieldMap);
					
					
					
					
				} catch (Exception ee) {
					
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
					continue;
					
				}

			}
			
			else if (fieldType == PdfTemplateField.FIELD_TYPE_CHECKBOX) {

				try {
					
					form.setField(fieldName, ""+this.getFromDictionary(fieldName));
					
					
				} catch (Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
					
				}

			}else if (fieldType == PdfTemplateField.FIELD_TYPE_CHECKBOX_WITH_AMPERSAND) {

				try {
					
					form.setField(fieldName, ""+this.getFromDictionaryForAmpersandCheckBox(fieldName));
					
					
				} catch (Exception ee) {
					ee.printStackTrace();
					log.error("Error occurred while processing field >" + fieldName);
					log.error(ee.getMessage(), ee);
					
				}

			}
		
			
		}
		
		
		
		// Fill each split field with consecutive substrings of the dictionary value, in index order
		Set<String> keys = splitfields.keySet();
		for(String key: keys ) {
			Map<Integer, Integer> splitkeysfieldMap = splitfields.get(key);
			 
			
			int startPosition = 0;
			// Indices must run 0, 1, 2… without gaps, because the first missing one ends the key.
			// With "acct" = "1234567", index 0 length 4 gives "1234" and index 1 length 3 gives
			// "567".
			for(int i=0;i<99;i++) {
				Integer length = splitkeysfieldMap.get(new Integer(i));
				if(length == null) {
					 break;
				}
				
				String value = this.getSubStringValue(key, startPosition, length);
				
				// The name is rebuilt from the parsed numbers, so it matches only names written
				// without leading zeros: "acct+00+4" is recorded but filled as "acct+0+4".
				String fieldName = key +"+"+i +"+"+length.intValue();
				form.setField(fieldName, ""+value);
				
				
				
				startPosition = startPosition + length.intValue();
			}
		}
		
		
		
		
		// Closing the stamper writes the filled PDF to outputStream. Only then is the reader
		// closed.
		stamper.close(); 
		pdfReader.close();
		String status = "success";
		String outputString = "{\"status\":\"" + status + "\",\"message\":" + JSONObject.quote(message) + "}" ;
		return outputString;
	 
	}

	 
	private static boolean isSinglePathName(String name) {
		// A null name counts as valid here.
		return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals(".."));
	}

	private static String pathInside(String base, String relative) throws IOException {
		// The relative part is appended without adding a separator. When base does not end in a
		// separator, the check allows anything under base's parent: "/data/tpl" with "x.pdf" gives
		// "/data/tplx.pdf" inside "/data". The unnormalized combined string is returned once the
		// normalized target passes.
		String combined = base + relative;
		Path baseDir = base.isEmpty() || base.endsWith("/") || base.endsWith(File.separator)
				? Paths.get(base) : Paths.get(base).toAbsolutePath().getParent();
		Path target = Paths.get(combined).toAbsolutePath().normalize();
		if (baseDir == null || !target.startsWith(baseDir.toAbsolutePath().normalize())) {
			throw new IOException("Path is outside the base folder: " + relative);
		}
		return combined;
	}

	private String getSubStringValue(String key, int startPosition, int length) {
		String retVal = "";
		
		try {
			// If the value is shorter than the range, substring throws and the piece becomes "",
			// not a partial value. For example, "12345" with start 4 and length 3 gives "".
			retVal = (""+this.getFromDictionary(key)).substring(startPosition, (startPosition+length));
		}catch(Exception e) {
			
		}
		
		return retVal;
	}


	private String getFromDictionaryForAmpersandCheckBox(String key) {
		String retVal = "";
		
		
		// "a&b" returns the first of a and b with a non-empty dictionary value, else "".
		String[] subkeyArr= key.split("&");
		try {
			for(String subkey : subkeyArr) {
				String val = this.getFromDictionary(subkey);
				if(!StringUtils.isNullOrEmpty(val)) {
					retVal = val;
					break;
				}
			}
			
		}catch(Exception e) {
			
		}
		
		return retVal;
	}


	private String getFromDictionary(String key){
		String retVal = "";
		try{
			// A missing key makes JSONObject.get throw, so the result is "". Other values go
			// through string concatenation: 5 gives "5" and JSON null gives "null".
			retVal = retVal + dataDictionaryJson.get(key);
		}catch(Exception e){}
		return retVal;
	}
 
	private void getTemplate() throws Exception {
	}
 
}
