/*
 * Hands the arguments to the framework, which builds Application and calls its startup.
 */
package com.prirerio.main;

public class Main {

	public static void main(String[] args) throws Exception{
		
		Application.launch(Application.class, args);
		
	}
}
