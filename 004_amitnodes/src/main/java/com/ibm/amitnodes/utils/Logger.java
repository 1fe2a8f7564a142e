package com.ibm.amitnodes.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class provides methods for writing messages in the external file.
 */
public class Logger
{

protected BufferedWriter logfile;

public Logger() {
	logfile = null;
}

/**
 * Defines logger.
 *
 * @param fname file to log to
 */
public Logger(String fname) {
	// If the file cannot be opened, the exception is dropped and logfile stays null, so log()
	// writes to standard output.
	try {
	  logfile = new BufferedWriter(new FileWriter(fname));
	} catch (IOException ioe) {}
}

/**
 * Writes string in the external file, or to standard output if no file is open.
 *
 * @param s string
 */
public void log(String s)
{
  if (logfile == null)
  {
    System.out.println(s);
  }
  else {
    try {
      logfile.write(s, 0, s.length());
      logfile.newLine();
      // Flushing after each line keeps the file current. Write errors are ignored.
      logfile.flush();
    } catch (IOException e) {}
  }
}

}
