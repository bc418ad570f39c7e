/*
 * Builds one PDF template whose AcroForm fields cover the text, combined, split, conditional,
 * date, checkbox and radio naming rules, reads every field value back from a PDF, and runs a main
 * class as a child process. Tests call makeTemplate to put a template where the generator looks
 * for a form id, then readFields on the filled output. runMain lets command-line entry points call
 * System.exit without ending the test JVM.
 */
package com.torbetro;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a template with one field of each kind that the fill rules know, reads filled fields back
 * and runs a main class in its own process.
 */
public class TestSupport {

	/**
	 * The names carry the fill rules. For example, "acct+0+2" and "acct+1+3" take "AB" and then
	 * "CDE" from "ABCDE".
	 */
	public static final String[] TEXT_FIELDS = { "city", "first_last", "acct+0+2", "acct+1+3", "x@y@v", "dob^Day",
			"dob^month", "dob^year" };

	public static File makeTemplate(File file) throws Exception {
		// Creates nested folders such as templates/S/I, so the template sits at the path built
		// from the form id.
		file.getParentFile().mkdirs();
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		document.add(new Paragraph("template"));
		// Each widget is 20 points high and placed 30 points below the previous one, starting at
		// 800. The twelve widgets have their tops at 800 down to 470, so none overlap.
		int y = 800;
		for (String name : TEXT_FIELDS) {
			writer.addAnnotation(new TextField(writer, new Rectangle(50, y - 20, 250, y), name).getTextField());
			y -= 30;
		}
		// "a&b" is a checkbox whose name lists two keys, and "Yes" is its on-state.
		for (String name : new String[] { "agree", "a&b" }) {
			writer.addAnnotation(new RadioCheckField(writer, new Rectangle(50, y - 20, 70, y), name, "Yes").getFullField());
			y -= 30;
		}
		// The radio group has no rectangle of its own. Each kid's state is an "&" list, so an
		// input such as "yes" can match "Y&Yes".
		PdfFormField radio = new RadioCheckField(writer, null, "married", null).getRadioGroup(true, false);
		for (String state : new String[] { "Y&Yes", "N&No" }) {
			radio.addKid(new RadioCheckField(writer, new Rectangle(50, y - 20, 70, y), null, state).getKidField());
			y -= 30;
		}
		// The group is added after all of its kids, so they form one field.
		writer.addAnnotation(radio);
		document.close();
		return file;
	}

	/**
	 * Builds a map from each field name to its current value, including fields the generator left
	 * untouched.
	 */
	public static Map<String, String> readFields(File file) throws Exception {
		PdfReader reader = new PdfReader(file.getPath());
		AcroFields fields = reader.getAcroFields();
		Map<String, String> values = new HashMap<String, String>();
		for (String name : fields.getAllFields().keySet()) {
			values.put(name, fields.getField(name));
		}
		reader.close();
		return values;
	}

	/**
	 * Runs mainClass from the test class path in dir, with a platform charset other than UTF-8 and
	 * arguments passed as UTF-8; returns the exit code, then the output.
	 */
	public static List<String> runMain(File dir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(List.of(args));
		// Merging stderr into stdout keeps stack traces and the JSON status line in one output.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		// The child's default charset is ISO-8859-1 while the locale is UTF-8, so non-ASCII
		// arguments test how they are carried.
		builder.environment().put("LC_ALL", "C.UTF-8");
		Process process = builder.start();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return List.of("" + process.waitFor(), output);
	}
}
