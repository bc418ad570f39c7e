/*
 * Runs the utility entry points: JSONGenerator over a folder of templates, TemplateFileMover in a
 * child process, and StringUtils' main and helpers. The assertions set the expected output of each
 * one.
 */
package com.torbetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbetro.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest {

	@TempDir
	Path dir;

	@Test
	void jsonGeneratorWritesSampleValuesKeyedByRule() throws Exception {
		TestSupport.makeTemplate(dir.resolve("S/I/S_I_C_B_N.pdf").toFile());
		// The test expects a JSON file, named by the lowercased form id, next to both the nested
		// template and the top-level one.
		TestSupport.makeTemplate(dir.resolve("s_i_c_b_n.pdf").toFile());

		JSONGenerator.main(new String[] { dir + "/" });

		assertTrue(Files.isRegularFile(dir.resolve("s_i_c_b_n.json")));
		JSONObject json = new JSONObject(Files.readString(dir.resolve("S/I/s_i_c_b_n.json")));
		// Sample text values start with their key followed by "~TXT~". Combined and split names
		// are keyed by their base keys, such as "first" and "acct".
		assertTrue(json.getString("city").startsWith("city~TXT~"));
		assertTrue(json.getString("first").startsWith("first~TXT~"));
		assertTrue(json.getString("acct").startsWith("acct~TXT~"));
		// The date key gets a dd-MM-yyyy sample, the format PdfGenerator parses.
		assertTrue(json.getString("dob").matches("\\d\\d-\\d\\d-\\d{4}"));
		assertTrue(Set.of("Yes", "Off").contains(json.getString("agree")));
		assertTrue(Set.of("Y&Yes", "N&No", "Off").contains(json.getString("married")));
	}

	@Test
	void templateFileMoverCopiesPdfsIntoTheirFolders() throws Exception {
		// Where this path is relative, it resolves inside dir, which is also the child's working
		// directory.
		Path templates = Files.createDirectories(dir.resolve("c:/torbetro/templates"));
		TestSupport.makeTemplate(templates.resolve("A_B_C_D_E.pdf").toFile());
		Files.writeString(templates.resolve("readme.txt"), "x");

		List<String> run = TestSupport.runMain(dir.toFile(), TemplateFileMover.class.getName());

		// The test expects the copy in lowercased folders named by the first two parts of the form
		// id.
		assertTrue(new File(dir + "/c:/torbetro/templatefortesting/a/b/A_B_C_D_E.pdf").isFile());
		// A non-PDF file is expected to be reported by name and not copied.
		assertTrue(run.get(1).contains("NOT PROCESSING FILE ->readme.txt"));
	}

	@Test
	void stringUtilsPrintsPasswordAndItsBase64() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// stdout is captured so that the two printed lines can be checked, and it is restored in
		// finally.
		System.setOut(new PrintStream(buffer));
		try {
			StringUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split(System.lineSeparator());
		// The first line must have eight characters: a lowercase letter, an uppercase letter, one
		// of "*", "#" or "$", a digit, then four more characters.
		assertTrue(lines[0].matches("[a-z][A-Z][*#$][0-9].{4}"));
		// The second line must decode from Base64 to the first line.
		assertEquals(lines[0], new String(Base64.getDecoder().decode(lines[1])));
	}

	@Test
	void stringUtilsConvertsSizesAndFormatsArrays() {
		// 2048 KB is expected to give 2 MB.
		assertEquals(2, StringUtils.KBToMB(2048));
		// An empty list gives "[]", and each element is quoted and separated by commas.
		assertEquals("[]", StringUtils.getJavascriptFormattedStringArray(List.of()));
		assertEquals("[\"a\",\"b\"]", StringUtils.getJavascriptFormattedStringArray(List.of("a", "b")));
	}
}
