/*
 * Fills a text template by replacing each occurrence of the SUBST marker with up to three values,
 * then writes the result to the given writer. The shorter overloads pass null for values they
 * lack, and null values are skipped.
 */
package com.ibm.amitnodes.utils;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * This abstract class provides methods for manipulation of strings.
 */
public abstract class StrUtils {

public static final String SUBST = ")%^$^#^(";

public static void appendFileWithPattern (BufferedWriter fout, String value0, String value1)
              throws IOException
{
  appendFileWithPattern(fout, value0, value1, null);
}

public static void appendFileWithPattern (BufferedWriter fout, String value0, String value1, String value2)
              throws IOException
{
  appendFileWithPattern(fout, value0, value1, value2, null);
}

public static void appendFileWithPattern (BufferedWriter fout, String value0, String value1, String value2, String value3)
              throws IOException
{
  // Each replacement consumes the leftmost remaining marker, so values fill markers in order: "a"
  // + SUBST + "b" + SUBST with "1", "2" becomes "a1b2".
  String text = StrUtils.replaceSubst(value0, value1);
  if (value2 != null) text = StrUtils.replaceSubst(text, value2);
  if (value3 != null) text = StrUtils.replaceSubst(text, value3);

  fout.write(text, 0, text.length());
}

public static String replaceSubst(String str, String subst) {
  int index = str.indexOf(SUBST);
  // If there is no marker, the string is returned unchanged.
  if (index == -1) return str;
  else return str.substring(0, index) + subst + str.substring(index + SUBST.length());
}

} // StrUtils
