package com.ibm.dav4j.kernel.utils;

import java.io.IOException;

import java.util.Base64;

/**
 * Provides utility methods for encoding and decoding authorization IDs and passwords.
 * Basically a wrapper for the JDK's Base64 implementation.
 */
public class AuthorizationEncoder {
	/**
	 * Cache the base64 encoders
	 */
	static Base64.Encoder base64encoder = Base64.getEncoder();
	static Base64.Decoder base64decoder = Base64.getMimeDecoder();

	/**
	 * Decodes and returns the basic authorization id (userid from the "userid:password" pair
	 * encoded in the authorization string.  Only works for basic authorization.  Returns null
	 * for other authorization methods.
	 * <p>
	 * <pre>
	 * authorizationKey = <authorizationType> <authorizationId>
	 * authorizationType = "Basic"
	 * 
	 * authorizationId = Basic "base-64-string-encoding(uid:password)"
	 * </pre>
	 * 
	 * @param authorizationKey Encoded authorization key
	 * @return Basic authorization ID (userid)
	 */
	public static String decodeAuthorizationId( String authorizationKey ) {
		if ( authorizationKey == null ) return null;
		
		String ak = authorizationKey.trim();
		String uid = null;
		
		// Other schemes fall through and return null. The prefix test is case-sensitive, and
		// substring(6) expects exactly one character between "Basic" and the encoded part once the
		// key is trimmed.
		if ( ak.startsWith( "Basic" ) ) { //$NON-NLS-1$
			// skip "Basic "
			String base64cookie = ak.substring(6);
			
			try {
				// The decoded bytes become a String in the platform default charset.
				uid = new String(base64decoder.decode(base64cookie));
			}
			catch (IllegalArgumentException e) {
				return null;
			}
			
			int colon = uid.indexOf(':');
			// This splits at the first colon, so "a:b:c" gives the id "a", and an id can never
			// contain a colon.
			uid = colon < 0 ? null : uid.substring(0,colon);
		}
		
		return uid;
	}
	
	/**
	 * Decodes and returns the basic authorization password from the "userid:password" pair
	 * encoded in the authorization string.  Only works for basic authorization.  Returns null
	 * for other authorization methods.
	 * 
	 * @param authorizationKey Encoded authorization key
	 * @return Basic authorization password
	 * @see AuthorizationEncoder#decodeAuthorizationId(String)
	 */
	public static String decodePassword( String authorizationKey ) {
		if ( authorizationKey == null ) return null;
		
		String ak = authorizationKey.trim();
		String pw = null;
		
		if ( ak.startsWith( "Basic" ) ) { //$NON-NLS-1$
			// skip "Basic "
			String base64cookie = ak.substring(6);
			
			try {
				pw = new String(base64decoder.decode(base64cookie));
			}
			catch (IllegalArgumentException e) {
				return null;
			}
			
			int colon = pw.indexOf(':');
			// This keeps everything after the first colon, so "a:b:c" gives the password "b:c".
			pw = pw.substring(colon+1);
		}

		return pw;
	}
	
	/**
	 * Encodes a user id and password into a Basic authorization id.
	 * 
	 * @param uid User ID
	 * @param pw Password
	 * @return Basic authorization ID
	 */
	public static String encodeBasicAuthorization( String uid, String pw ) {
		
		// getBytes uses the platform default charset. For example, "a" and "b" join to "a:b",
		// which encodes to "YTpi", giving "Basic YTpi".
		String base64cookie = base64encoder.encodeToString((uid + ":" + pw).getBytes()); //$NON-NLS-1$
		String authorizeKey = "Basic " + base64cookie; //$NON-NLS-1$
		
		return authorizeKey;
	}
}
