package example.launcher;

import com.ibm.itp.app.api.IProductInfo;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.ImageDescriptor;

/**
 * The example product's name, version and splash image (a blank placeholder); it has no other
 * branding.
 */
public class ExampleProductInfo implements IProductInfo {
public IImage getAboutImage() { return null; }
public String getBuildID() { return null; }
public String getCopyright() { return null; }
public String getDetailedName() { return null; }
public IImage getImage() { return null; }
public String getName() { return "Launcher Example"; }
public String getProductURL() { return null; }
public IImage getSplashImage() { return new ImageDescriptor(ExampleProductInfo.class, "splash.gif"); }
public String getVersion() { return "1.0"; }
public IImage getWelcomeImage() { return null; }
}
