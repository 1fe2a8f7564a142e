package com.ibm.itp.sef.util;

/**
 * A half-open span: start is included, end = start + length is excluded, so a zero-length region
 * holds no offset.
 */
public interface IRegion {

  /**
   * Gets the offset of the region end character.<br> Disregarding the
   * contents, when placing text in a buffer, the first character should
   * be placed at getRegionStart() Index and the last character
   * should be placed at getRegionEnd() - 1 Index.
   */

  public int getRegionEnd();

  /**
   * Gets the length of the region.  The length should
   * be set to zero when creating a shell region. <br>
   * eg. when storing text within the buffer, you can
   * reserve a space specified by offset and length.
   */
  public int getRegionLength();

  /**
   * Gets the offset of the region start character.<br> Disregarding the
   * contents, when placing text in a buffer, the first character should
   * be placed at getRegionStart() Index and the last character
   * should be placed at getRegionEnd() - 1 Index.
   */

  public int getRegionStart();
}
