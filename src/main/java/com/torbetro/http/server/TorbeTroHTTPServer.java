/*
 * Starts the Spring Boot application, scanning the controller package, and keeps the command-line
 * arguments in a static field for other code.
 */
package com.torbetro.http.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan({ "com.torbetro.controller", "com.torbetro" })
public class TorbeTroHTTPServer  {
	
	private static String[] args;


    public static String[] getArgs() {
		return args;
	}
    
    public static String getTemplatePath() {
		// Needs at least one argument; fails when args is shorter or main has not run.
		return args[0];
	}
    
    public static String getOutputPath() {
		return args[1];
	}
    
    public static void setArgs(String[] args) {
		TorbeTroHTTPServer.args = args;
	}


	public static void main(String[] args) {
    	
    	// Stored before startup so beans built during run can read them.
    	setArgs(args);
        SpringApplication.run(TorbeTroHTTPServer.class, args);
    }
}
