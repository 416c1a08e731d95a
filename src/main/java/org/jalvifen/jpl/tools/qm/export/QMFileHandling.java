/*
 * String helpers that split filenames at their last dot and build result file paths from a
 * directory, input filenames and an optional label.
 */
package org.jalvifen.jpl.tools.qm.export;

import java.io.File;

public class QMFileHandling {
	
	public static final String FILESEPAROTOR = System.getProperty("file.separator");
	
	/**
	 * This method gets the extension of a filename and returns it
	 * @param fileName
	 * @return file extension including "."
	 */
	public static String getFileExtension(String fileName){
		
		// Without a dot the extension is empty.
		int mid= fileName.lastIndexOf(".");
		if (mid == -1) mid = fileName.length();
		// The extension keeps its dot, e.g. "a.b.txt" gives ".txt", and a name without a dot gives
		// an empty string.
		return fileName.substring(mid,fileName.length());
		
	}
	
	public static String getFileBaseName(String fileName){
		
		int mid= fileName.lastIndexOf(".");
		if (mid == -1) mid = fileName.length();
		// Strips both extension and directories, e.g. "/data/run1.mzXML" gives "run1".
		return new File(fileName.substring(0,mid)).getName();
	}
	
	public static String getHmsFileName(String expDataFileName){
		
		return getFileBaseName(expDataFileName) + ".hms";
		
	}
	
	public static String getOutPutFileName(String resDirectory, String expFileName, String libFileName, String resLabel, String extension){
		
		// A non-empty label replaces the generated name; otherwise e.g. "res", "x/run1.mgf",
		// "lib.msp", ".pepxml" give "res/run1_to_lib.pepxml" where the separator is "/".
		if(resLabel.length()>0){
			return addFileSeparator(resDirectory) + resLabel + extension;
		}
		else{
			return addFileSeparator(resDirectory) + getFileBaseName(expFileName)+"_to_"+getFileBaseName(libFileName)+extension;
		}
	}
	
	public static String addFileSeparator(String path){
		// Appends the platform separator only when missing, so it is never doubled.
		if(path.endsWith(FILESEPAROTOR)){
			return path;
		}
		else{
			return path+FILESEPAROTOR;
		}
	}

}
