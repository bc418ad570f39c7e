/*
 * Starts the HTTP server on a free port against temporary template and output folders. It posts
 * form-encoded requests and checks the JSON reply, the filled PDF and the audit entry. A second
 * post, with hash code "..", expects the reply produced by the path check's exception.
 */
package com.torbetro.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbetro.TestSupport;
import com.torbetro.http.server.TorbeTroHTTPServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfGeneratorControllerTest {

	@TempDir
	Path dir;

	@Test
	void serverFillsTemplateRepliesAndAudits() throws Exception {
		TestSupport.makeTemplate(dir.resolve("templates/S/I/S_I_C_B_N.pdf").toFile());
		int port;
		// Binding to port 0 gets a free port. The socket is closed before the server starts, so
		// that port can then be reused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The template base and the output base end in "/" because the generator appends relative
		// paths to them directly.
		TorbeTroHTTPServer.main(new String[] { dir + "/templates/", dir + "/out/", "--server.port=" + port });
		// audit.log lives in the working directory and keeps growing across runs, so a unique hash
		// code makes this run's entry easy to find.
		String hashCode = "h" + System.nanoTime();

		// "no" matches the substate "No" of "N&No" ignoring case, so the reply message stays
		// empty.
		String reply = post(port, "S_I_C_B_N", "{\"city\":\"Paris\",\"first\":\"Ada\",\"last\":\"Lovelace\",\"married\":\"no\"}", hashCode);

		assertEquals("{\"status\":\"success\",\"message\":\"\"}", reply);
		Map<String, String> fields = TestSupport.readFields(new File(dir + "/out/" + hashCode + "/S_I_C_B_N.pdf"));
		assertEquals("Paris", fields.get("city"));
		assertEquals("Ada Lovelace", fields.get("first_last"));
		assertTrue(Files.readString(Path.of("audit.log"))
				.contains("formid=S_I_C_B_N;;hashcode=" + hashCode + ">>" + reply));

		// ".." fails isSinglePathName, and the IllegalArgumentException text becomes the error
		// message.
		assertEquals("{\"status\":\"error\",\"message\":\"Error occurred . Error is : Invalid form id or hash code\"}",
				post(port, "S_I_C_B_N", "{}", ".."));
	}

	private static String post(int port, String formId, String data, String hashCode) throws Exception {
		// Each value is URL-encoded, so the braces, quotes and "&" in the JSON survive the form
		// body.
		String body = "formid=" + URLEncoder.encode(formId, StandardCharsets.UTF_8) + "&data="
				+ URLEncoder.encode(data, StandardCharsets.UTF_8) + "&hashcode=" + URLEncoder.encode(hashCode, StandardCharsets.UTF_8);
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
