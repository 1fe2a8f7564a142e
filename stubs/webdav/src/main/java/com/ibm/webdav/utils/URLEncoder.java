/*
 * Stand-in for the WebDAV API's com.ibm.webdav.utils.URLEncoder, as the dav4j client calls it:
 * escapes a URL so that it can be sent in a request. Characters that a URL may hold as they are
 * (letters, digits and the marks and delimiters of RFC 2396, '%' included so that an escaped URL
 * stays as it is) are kept; every other character is written as the %XX escapes of its UTF-8 bytes.
 */
package com.ibm.webdav.utils;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

    private static final String KEPT = "-_.!~*'();/?:@&=+$,%#";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encode(String url) {
        StringBuffer result = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || KEPT.indexOf(c) != -1)) {
                result.append(c);
                continue;
            }
            int end = i + 1;
            if (Character.isHighSurrogate(c) && end < url.length())
                end++;
            byte[] bytes;
            try {
                bytes = url.substring(i, end).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e.toString());
            }
            for (int j = 0; j < bytes.length; j++)
                result.append('%').append(HEX[(bytes[j] >> 4) & 15]).append(HEX[bytes[j] & 15]);
            i = end - 1;
        }
        return result.toString();
    }
}
