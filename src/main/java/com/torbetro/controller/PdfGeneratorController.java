/*
 * Handles requests on the root path that carry data, formid and hashcode, turning Java escape
 * sequences in data back into characters before passing all three to PdfGenerator and returning
 * what its process() yields. Each outcome, success or exception, is written through
 * AuditUtil.audit together with formid and hashcode. When an exception is caught, the response
 * becomes a JSON object with status "error" and the exception message.
 */
package com.torbetro.controller;

import com.torbetro.audit.AuditUtil;
import com.torbetro.pdfutility.PdfGenerator;

import java.nio.file.Path;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/",produces  =  "application/text; charset=UTF-8")
public class PdfGeneratorController {

  

    @RequestMapping(value = "/",produces  =  "application/text; charset=UTF-8")
    public  String generatePdf(@RequestParam(name = "data") final String pdata,
                               @RequestParam(name = "formid") final String formid,
                               @RequestParam(name = "hashcode") final String hashcode) {

        String outputString = "";
        try {
            String data = pdata;
            // Escapes sent as text become real characters, so "a\\nb" arrives at the generator as
            // a, newline, b.
            data = StringEscapeUtils.unescapeJava(data);

            System.out.println("                   datadata           ");
            System.out.println(data);
            System.out.println("                              ");

            String dirtyPath = this.getClass().getResource("").toString();
            dirtyPath.split("!")[0].substring( 9);

            // Takes the resource URL text before the first "!" and drops its first ten characters
            // to form a path; its parent directory is held in outputpath.
            Path jarfilePath = Path.of(dirtyPath.split("!")[0].substring( 10));

            Path outputpath = jarfilePath.getParent();

            PdfGenerator generator = new PdfGenerator(formid,data,hashcode);
            outputString = generator.process();
            AuditUtil.audit("formid=" + formid + ";;hashcode=" + hashcode + ">>" + outputString);
        }catch(Exception e){
            e.printStackTrace();
            String status = "error";
            String message = "Error occurred . Error is : "+e.getMessage();
            // JSONObject.quote escapes and wraps the message in quotes, so the body stays valid
            // JSON even when the message holds quotes or newlines.
            outputString = "{\"status\":\"" + status + "\",\"message\":" + JSONObject.quote(message) + "}";
            AuditUtil.audit("formid=" + formid + ";;hashcode=" + hashcode + ">>" + outputString);
            
        }

        return  outputString;
    }
}
