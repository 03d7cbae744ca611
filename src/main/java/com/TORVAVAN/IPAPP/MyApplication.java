/*
 * Holds the process-wide login record, loading it from the saved file at startup or starting with
 * empty strings when nothing can be read.
 */
package com.TORVAVAN.IPAPP;

import android.app.Application;

import java.io.Serializable;

public class MyApplication extends Application {
    static class Login implements Serializable {	
    	String user="";
    	String password="";
    }
        
	public Login login;
	public static String OBJECT_FILE_PANELS = "HomeProtalEL_Matic.Panels";
	
	@Override
	public void onCreate(){
		login = (Login)LocalPersistence.readObjectFromFile(this, OBJECT_FILE_PANELS);
	    if(login == null){
	    	login = new Login();
	    }
	}
}
