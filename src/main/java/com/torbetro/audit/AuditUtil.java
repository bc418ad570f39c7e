package com.torbetro.audit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Keeps the audit trail: each line is appended, after the current date and time, to audit.log in
 * the working directory.
 */
public class AuditUtil {

	private static final String AUDIT_FILE_PATH = "audit.log";

	public static synchronized void audit(String line) {
		try {
			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			FileUtils.writeStringToFile(new File(AUDIT_FILE_PATH), timeStamp + " " + line + System.lineSeparator(),
					StandardCharsets.UTF_8, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
