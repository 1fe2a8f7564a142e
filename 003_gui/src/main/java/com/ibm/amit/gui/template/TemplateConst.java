/*
 * Holds the element name, attribute-name tables and index constants that template wizard code uses
 * to read template and parameter XML attributes. Each group of int constants indexes one array:
 * NAME, MASK and TYPE pick from PARAMETER_ATTRIBUTES, the two type constants from TEMPLATE_TYPES,
 * and the remaining four from TEMPLATE_ATTRIBUTES.
 */
package com.ibm.amit.gui.template;

import com.ibm.amit.gui.AmitConstants;

public interface TemplateConst extends AmitConstants {

  public static final String PARAMETER_ELEMENT = "parameter";

  public static final String TEMPLATE_TYPES[] = {
    "situation",
    "lifespan",
  };

  public static final String TEMPLATE_ATTRIBUTES[] = {
    "name",
    "type",
    "referenceDefinition",
    "descriptionSentence",
  };

  public static final String PARAMETER_TYPES[] = {
    "string",
    "boolean",
    "number",
    "date",
  };

  public static final String PARAMETER_ATTRIBUTES[] = {
    "name",
    "mask",
    "type",
  };

  /**
   * Indexes into PARAMETER_ATTRIBUTES, so PARAMETER_ATTRIBUTES[MASK] is "mask"; reordering that
   * array means changing these values too.
   */
  public static final int NAME                 = 0;
  public static final int MASK                 = 1;
  public static final int TYPE                 = 2;

  public static final int SITUATION_TYPE       = 0;
  public static final int LIFESPAN_TYPE        = 1;

  public static final int TEMPLATE_NAME        = 0;
  public static final int TEMPLATE_TYPE        = 1;
  public static final int REFERENCE_DEFINITION = 2;
  public static final int DESCRIPTION_SENTENCE = 3;

}
