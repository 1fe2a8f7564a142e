package example.launcher;

import com.ibm.itp.app.api.ApplicationRoot;
import com.ibm.itp.app.api.IApplication;
import com.ibm.itp.app.api.IApplicationUI;
import com.ibm.itp.app.api.IProductInfo;
import com.ibm.jface.ApplicationWindow;
import com.ibm.swt.widgets.Display;

/**
 * The example product's user interface: the splash is shown for a second, then one window titled
 * with the product's name and version opens; run returns when the window is closed.
 */
public class ExampleApplicationUI implements IApplicationUI {
public void run() {
	IApplication application = ApplicationRoot.getApplication();
	Display display = Display.getDefault();
	for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
		if (!display.readAndDispatch())
			Thread.yield();
	application.takeDownSplash();
	IProductInfo info = application.getProductInfo();
	ApplicationWindow window = new ApplicationWindow();
	window.setTitle(info.getName() + " " + info.getVersion());
	window.setSize(400, 300);
	window.open(null, false, true);
}
}
