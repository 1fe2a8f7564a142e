package com.ibm.itp.common;

/**
 * A two-part name: a qualifier (usually a plugin id, may be null) and a local name. Qualified
 * names are values; they are used as keys of session, local and server properties.
 */
public class QualifiedName {
	protected String qualifier;
	protected String localName;

public QualifiedName(String qualifier, String localName) {
	this.qualifier = qualifier;
	this.localName = localName;
}
public boolean equals(Object obj) {
	if (obj == this)
		return true;
	if (!(obj instanceof QualifiedName))
		return false;
	QualifiedName other = (QualifiedName) obj;
	if (qualifier == null ? other.qualifier != null : !qualifier.equals(other.qualifier))
		return false;
	return localName == null ? other.localName == null : localName.equals(other.localName);
}
public String getLocalName() {
	return localName;
}
public String getQualifier() {
	return qualifier;
}
public int hashCode() {
	return (qualifier == null ? 0 : qualifier.hashCode()) ^ (localName == null ? 0 : localName.hashCode());
}
/**
 * Returns "qualifier:localName", or the local name alone when there is no qualifier.
 */
public String toString() {
	return (qualifier == null ? "" : qualifier + ":") + localName;
}
}
