// Stand-in for the model helper of the broker's tooling (package com.ibm.ivm.tools.model), written
// from its callers (004_amitnodes ServiceControlCustomizer, DOMUtils). Its encoding is its own:
// URL encoding in UTF-8, so that decodeAttribute(encodeAttribute(s)) gives s back. A reference
// element is one that points elsewhere through an "href" attribute (the caller shows its title).
package com.ibm.ivm.tools.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Element;

public class ToolsModelUtil {

	public static boolean isReference(Element element) {
		return element.getAttributeNode("href") != null;
	}

	public static String encodeAttribute(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decodeAttribute(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
