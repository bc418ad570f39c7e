/*
 * Copies PDF templates from a fixed input folder into a testing folder tree built from parts of
 * each file name. Only files directly in the input folder are read; subfolders are skipped. The
 * source files stay in place, and each copy keeps its original file name.
 */
package com.torbetro.utils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

public class TemplateFileMover {

	private static final String INPUT_TEMPLATE_PATH = "c:/torbetro/templates/";
	private static final String OUTPUT_TEMPLATE_PATH = "c:/torbetro/templatefortesting/";
	private static final String PATH_SEPARATOR = "/";

	public static void main(String[] args) {

		try {
			// Get the folder that has the files.
			Path folderPath = Paths.get(INPUT_TEMPLATE_PATH);
			File folderDir = folderPath.toFile();
			// A missing input folder makes listFiles return null, and the loop's exception is
			// printed by the catch below.
			File[] fList = folderDir.listFiles();

			for (File file : fList) {
				if (file.isFile()) {
					
					String fileName = file.getName();
					// The check is on "pdf" without a dot, so a name like "formpdf" also passes.
					if (fileName.toLowerCase().endsWith("pdf")) {
						
						// Lowercasing here makes the folder names lowercase, while the copied file
						// keeps its original case.
						fileName = fileName.toLowerCase();
						fileName = fileName.replace(".pdf","");
						
						// Names with fewer than five underscore parts are not processed.
						// "a_b_c_d_e.pdf" goes to templatefortesting/a/b/ under its original name.
						String formIdArr[] = fileName.split("_");
						if (formIdArr.length < 5) {
							System.out.println("NOT PROCESSING FILE ->"+file.getName());
							continue;
						}
						String serviceFunction = formIdArr[0];
						String industry = formIdArr[1];
						String company = formIdArr[2];
						String businessType = formIdArr[3];
						String formNumber = formIdArr[4];
						
						String outputdirectoryPath = OUTPUT_TEMPLATE_PATH + serviceFunction + PATH_SEPARATOR
								+ industry;

						File dir = new File(outputdirectoryPath);
						// mkdirs creates any missing parent folders, including the output root.
						if (!dir.exists())
							dir.mkdirs();

						String outputFilePath = OUTPUT_TEMPLATE_PATH + serviceFunction + PATH_SEPARATOR
									+ industry + PATH_SEPARATOR + file.getName();
							

						// An existing file at the target path is replaced.
						FileUtils.copyFile(file, new File(outputFilePath));

					}else {
						System.out.println("NOT PROCESSING FILE ->"+file.getName());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
