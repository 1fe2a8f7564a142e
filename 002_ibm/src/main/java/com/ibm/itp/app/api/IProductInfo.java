package com.ibm.itp.app.api;

import com.ibm.jface.parts.IImage;

/**
 * An instance of IProductInfo describes the branding of a product: its names, version, copyright,
 * build ID, URL and images. */
public interface IProductInfo {
/**
 * Get the "about" image.
 */
public IImage getAboutImage();
/**
 * Get the build ID.
 */
public String getBuildID();
/**
 * Get the copyright.
 */
public String getCopyright();
/**
 * Get the detailed name.
 */
public String getDetailedName();
/**
 * Get the image.
 */
public IImage getImage();
/**
 * Get the name.
 */
public String getName();
/**
 * Get the product URL.
 */
public String getProductURL();
/**
 * Get the splash image.
 */
public IImage getSplashImage();
/**
 * Get the version.
 */
public String getVersion();
/**
 * Get the welcome image.
 */
public IImage getWelcomeImage();
}
