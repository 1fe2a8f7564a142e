package com.ibm.amit.api;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Serves the DTDs that ship with the engine (amit.dtd, output.dtd) from the class path, so a
 * document read from a stream, which has no system id to resolve "amit.dtd" against, still finds
 * its DTD. Any other entity is left to the parser.
 */
public class DtdResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId == null || !systemId.endsWith(".dtd"))
            return null;
        String name = systemId.substring(systemId.lastIndexOf('/') + 1);
        InputStream dtd = DtdResolver.class.getResourceAsStream("/" + name);
        if (dtd == null)
            return null;
        InputSource source = new InputSource(dtd);
        source.setSystemId(systemId);
        return source;
    }
}
