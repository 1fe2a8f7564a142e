package com.ibm.mapuccino;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * This class supports running applications locally which use the applet param tag.
 * It will probably be used mainly to test applets. <br>
 * The basic idea is that most of the applets pick their params up from the init() method,
 * using getParameter(String name) method. <br>
 * We use the same getParameter(String name) method, to load the properties from the local test file.
 */
public class AppletParameterReader
{	
	/** internal Properties */
	protected Properties properties = new Properties();
	
	final static String NAME = "name=";
	final static String VALUE = "value=";
	final static String PARAM = "<param";
	final static String APPLET = "</applet";
	
	/**
	 * constructor of the class
	 * all processing is done here
	 * @param inputfile the html including the applet paramater elements
	 */
	public AppletParameterReader(String inputfile)
	{
		// Any failure, such as a missing file or a malformed line, is printed and swallowed. The
		// parameters read before the failure stay, and getParameter returns null for the rest.
		try {
			FileReader fr = new FileReader(inputfile);
			BufferedReader br = new BufferedReader(fr);
			
			try {
		    	loadProperties(br);
			} finally {
				br.close();
			}
		}catch(Exception e){
			System.out.println("Exception: "+e);
		}
	}
	
	
	/** getParameter - like in Applet */
	public String getParameter(String key)
	{
		return properties.getProperty(key);
	}
	   
	
	/**
	 * this method tries to load the <param name ... value .... > element from
	 * the html input stream. On format problems it will fail with exceptions
	 * @param br the reader of the html input
	 * @exception IOException load failed
	 */
	protected void loadProperties(BufferedReader br) throws java.io.IOException
	{
		// Reads line by line up to the first line containing "</applet". Each param must fit on
		// one line with name= before value=, and the value runs up to the line's last character,
		// which is dropped. For <param name="zoom" value="2"> this yields zoom and 2 once the
		// quotes are stripped. If the file ends first, the null line throws and the constructor
		// catches it.
		String line = br.readLine();
		
		while (caseInsensitiveIndexOf(line,APPLET)<0)
		{
		    if (caseInsensitiveIndexOf(line,PARAM)>=0)
		    {
		        int namePos = caseInsensitiveIndexOf(line,NAME);
		        int valuePos = caseInsensitiveIndexOf(line,VALUE);
		        String name = line.substring(namePos+NAME.length(),valuePos-1);
		        String value = line.substring(valuePos+VALUE.length(),line.length()-1);
		        properties.put(clearTags(name),clearTags(value));
		    }
		    line = br.readLine();
		}
	}


	/**
	 * Finds only the exact, all-upper or all-lower form of the substring. A mixed form such as
	 * "Name=" gives -1.
	 */
	private static int caseInsensitiveIndexOf(String string, String substring)
	{
    	String upper = substring.toUpperCase();
    	String lower = substring.toLowerCase();
    	
		int index = string.indexOf(substring);
		
		if (index<0) index = string.indexOf(upper);
		if (index<0) index = string.indexOf(lower);
		
		return index;
	}
	
	
	/**
	 * Removes one pair of matching single or double quotes. Strings shorter than 2, or whose ends
	 * differ, come back unchanged.
	 */
	private static String clearTags(String string)
	{
		int length = string.length();

		if (length < 2)
			return string;

		if (string.charAt(0) != string.charAt(length-1))
			return string;

		if ('"' != string.charAt(0) && '\'' != string.charAt(0))
			return string;
		return string.substring(1, length-1);
	}


    public static void main(String argv[])
    {
    	new AppletParameterReader("e:\\a-livemaps\\cmvc\\src\\test.html");
   }

}
