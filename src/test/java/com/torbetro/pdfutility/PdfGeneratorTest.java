/*
 * Checks PdfGenerator through main in a child process and through process() called directly. fill
 * rebuilds the template, sets the server's template and output bases, compares process()'s return
 * value with the expected status message and reads the output fields back. Every fill writes
 * out/h/S_I_C_B_N.pdf and replaces the previous output.
 */
package com.torbetro.pdfutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbetro.TestSupport;
import com.torbetro.http.server.TorbeTroHTTPServer;

import java.io.File;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfGeneratorTest {

	@TempDir
	Path dir;

	@Test
	void commandLineFillsTemplateAndExitsOneOnError() throws Exception {
		TestSupport.makeTemplate(dir.resolve("templates/S/I/S_I_C_B_N.pdf").toFile());
		String templates = dir + "/templates/";
		String out = dir + "/out/";

		// The five arguments are form id, JSON, hash code, template base and output base. "Zürich"
		// crosses the ISO-8859-1 default charset.
		List<String> run = TestSupport.runMain(dir.toFile(), PdfGenerator.class.getName(), "S_I_C_B_N",
				"{\"city\":\"Zürich\"}", "h1", templates, out);
		assertEquals("0", run.get(0));
		assertTrue(run.get(1).endsWith("{\"status\":\"success\",\"message\":\"\"}" + System.lineSeparator()));
		assertEquals("Zürich", TestSupport.readFields(new File(out + "h1/S_I_C_B_N.pdf")).get("city"));

		// Three arguments pass main's length check, but the constructor's args[3] throws and main
		// exits with 1.
		run = TestSupport.runMain(dir.toFile(), PdfGenerator.class.getName(), "S_I_C_B_N", "{}", "h2");
		assertEquals("1", run.get(0));
		assertTrue(run.get(1).contains("{\"status\":\"error\",\"message\":\"Error occurred . Error is : "));
	}

	@Test
	void fillsEachFieldByTheRuleOfItsName() throws Exception {
		// "first" and "last" feed the combined field, "y" equal to "v" enables "x", and "a" is
		// absent, so "b" is used for "a&b".
		Map<String, String> fields = fill("{\"city\":\"Paris\",\"first\":\"Ada\",\"last\":\"Lovelace\",\"acct\":\"ABCDE\","
				+ "\"x\":\"shown\",\"y\":\"v\",\"dob\":\"07-03-1990\",\"agree\":\"Yes\",\"b\":\"Yes\",\"married\":\"yes\"}", "");

		assertEquals("Paris", fields.get("city"));
		assertEquals("Ada Lovelace", fields.get("first_last"));
		// Lengths 2 and 3 over "ABCDE" start at 0 and at 2.
		assertEquals("AB", fields.get("acct+0+2"));
		assertEquals("CDE", fields.get("acct+1+3"));
		assertEquals("shown", fields.get("x@y@v"));
		assertEquals("07", fields.get("dob^Day"));
		assertEquals("03", fields.get("dob^month"));
		assertEquals("1990", fields.get("dob^year"));
		assertEquals("Yes", fields.get("agree"));
		assertEquals("Yes", fields.get("a&b"));
		// "yes" equals "Yes" ignoring case, so the whole state "Y&Yes" is stored.
		assertEquals("Y&Yes", fields.get("married"));
	}

	@Test
	void rejectsBadFormIdAndDateAndKeepsUnmatchedValuesAside() throws Exception {
		// "S_I_C" has three parts, so reading index 3 in the constructor throws.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PdfGenerator("S_I_C", "{}", "h"));
		// "1990/03/07" does not parse as dd-MM-yyyy, so process rethrows the ParseException after
		// deleting the partial output.
		assertThrows(ParseException.class, () -> fill("{\"dob\":\"1990/03/07\"}", ""));
		// "maybe" matches no substate, so it is reported in the message and still set. "y" holds
		// "w", not "v", so "x@y@v" stays empty.
		Map<String, String> fields = fill("{\"married\":\"maybe\",\"x\":\"shown\",\"y\":\"w\"}",
				" The field 'married' with value 'maybe' is not part of valid values. The list of valid values are Y&Yes,N&No,Off. ");
		assertEquals("", fields.get("x@y@v"));
	}

	private Map<String, String> fill(String data, String expectedMessage) throws Exception {
		TestSupport.makeTemplate(dir.resolve("templates/S/I/S_I_C_B_N.pdf").toFile());
		// The template base comes first and the output base second.
		TorbeTroHTTPServer.setArgs(new String[] { dir + "/templates/", dir + "/out/" });
		assertEquals("{\"status\":\"success\",\"message\":\"" + expectedMessage + "\"}",
				new PdfGenerator("S_I_C_B_N", data, "h").process());
		return TestSupport.readFields(dir.resolve("out/h/S_I_C_B_N.pdf").toFile());
	}
}
