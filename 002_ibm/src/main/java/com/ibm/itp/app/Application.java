package com.ibm.itp.app;

import com.ibm.itp.app.api.ApplicationRoot;
import com.ibm.itp.app.api.IApplication;
import com.ibm.itp.app.api.IApplicationUI;
import com.ibm.itp.app.api.IProductInfo;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IExtensionPoint;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.IPluginRegistry;
import com.ibm.itp.core.api.plugins.PluginException;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.protectedApi.Platform;
import com.ibm.jface.JFace;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.SplashScreen;
import com.ibm.jface.parts.Window;
import com.ibm.swt.widgets.Shell;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This is the main application root, and
 * is the main entry point for the ITP tool.
 * <p>
 * The main responsibilities of the <code>Application</code> include:
 * <ul>
 *   <li>Locating or constructing the workbench associated with the
 *       tool.</li>
 *   <li>Launching the workbench UI using <code>IApplicationUI</code>.</li>
 *   <li>Shutting down the workbench (if necessary) and the tool when
 *       the UI exits.</li>
 * </ul>
 * The <code>IApplicationUI</code> and <code>IProductInfo</code>
 * implementations are supplied via the plugin registry.
 */
public class Application implements IApplication
{
	/**
	 * XML attribute naming the class of an extension.
	 */
	private static final String ATT_CLASS = "class";

	/**
	 * XML attribute naming the id of an extension.
	 */
	private static final String ATT_ID = "id";

	/**
	 * XML tag name for the uistart extension point.
	 */
	private static final String TAG_START = "start";

	/**
	 * XML tag name for the productInfo extension point.
	 */
	private static final String TAG_INFO = "info";

	/**
	 * Plugin extension point ID for the uistart extension point.
	 */
	private static final String EXT_UISTART = "uistart";

	/**
	 * Id of the "default" product info that is supplied in the base plugin.
	 * This receives special treatment.
	 */
	private static final String DEFAULT_INFO_ID = "com.ibm.itp.ui.app.defaultProductInfo";

	/**
	 * The name of the productInfo extension point.
	 */
	private static final String EXT_PRODUCTINFO = "productInfo";

	/**
	 * The id of the plugin that defines the application 
	 * extension points of interest to the application.
	 */
	private static final String PLUGIN_ID_APP = "com.ibm.itp.app";

	/**
	 * Command line option to change the location of the workbench.
	 */
	public static final String CMD_WORKBENCH_PATH = "-workbench";

	/**
	 * This is the name of the default directory of a workbench image.
	 * The workbench is located in a sub-folder with this name.
	 */
	public static final String DEFAULT_WORKBENCH_NAME = "workbench";

	/**
	 * Defines the "-debug" signal for this tool. When this signal
	 * is encountered on the command line, the stack trace of a fatal
	 * error is printed. Whether or not debug is specified is available
	 * through <code>isDebug()</code>.
	 */
	public static final String CMD_DEBUG = "-debug";

	/**
	 * Name of the support log located in the product directory of the
	 * tool.
	 */
	public static final String FN_SUPPORT_LOG = "itpsupport.log";

	/**
	 * The user interface provided by the uistart extension.
	 */
	private IApplicationUI ui;

	/**
	 * The product information provided for this tool. <i>Read only.</i>
	 */
	private IProductInfo productInfo;

	/*
	 * The spash window if any.
	 */
	private SplashScreen splash;

	/*
	 * The splash image if any.
	 */
	private IImage splashImage;

	/**
	 * The application root.
	 */
	private ApplicationRoot root;

	/*
	 * The product image.
	 */
	private IImage productImage;

	/**
	 * The configuration element for the uistart extension point.
	 */
	private IConfigurationElement uistartConfigElement = null;

	/**
	 * The configuration element for the product extension point.
	 */
	private IConfigurationElement productInfoConfigElement = null;

	/**
	 * The deployed workbench for this tool, and the controller
	 * through which all modifications happen. <i>Read-only.</i>
	 */
	private IWorkbenchProtected workbench;

	/**
	 * Whether or not the application shutdown is complete for this
	 * tool. <i>Read only.</i>
	 */
	private boolean shutdownDone = false;

	/**
	 * The command line arguments passed to this tool. This is set
	 * when the "run" method occurs. <i>Read only.</i>
	 */
	private String[] commandLineArgs = null;

	/**
	 * This is the location of the workbench as specified on the command
	 * line with the <code>{@link #CMD_WORKBENCH_PATH}</code> command.
	 * <i>Read only.</i>.
	 */
	private IPath workbenchLocation = null;

	/**
	 * True, if the <code>CMD_DEBUG</code> flag is specified on the command
	 * line. By default, it is false (not specified). <i>Read only.</i>
	 */
	private boolean debug = false;

	/**
	* Create the product info extension; the UI extension is created in showUI.
	*/
	private void createExtensions() throws PluginException
	{
		try
		{
			productInfo = (IProductInfo) productInfoConfigElement.createExecutableExtension(ATT_CLASS);
		}
		catch (PluginException p)
		{
			// The problem is recorded in the workbench log before it is rethrown to run's fatal
			// path.
			workbench.log(p.getStatus());
			throw p;
		}
	}

	/**
	 * Gets the command line arguments specified for this tool.
	 *
	 * @return command line args of this tool
	 */
	public String[] getCommandLineArgs()
	{
		return commandLineArgs;
	}

	/**
	 * Returns the plug-in descriptor defined for the Application class.
	 *
	 * @return the defining plug-in for this class
	 */
	private IPluginDescriptor getPluginDescriptor()
	{
		return workbench.getPluginRegistry().getPluginDescriptor(PLUGIN_ID_APP);
	}

	/**
	 * Returns the product information associated for this tool.
	 *
	 * @return the product information for this tool
	 */
	public IProductInfo getProductInfo()
	{
		return productInfo;
	}

	/**
	 * Returns the product directory, which is the current working
	 * directory of the tool.
	 */
	public IPath getProductLocation()
	{
		// This is read on every call, so it follows the working directory at the time of the call.
		return new Path(System.getProperty("user.dir"));
	}

	/**
	 * @return the splash screen, if it exists
	 */
	public Window getSplash()
	{
		return splash;
	}

	/**
	 * Registered service provider to which this tool delegates
	 * the UI.
	 *
	 * @return the registered IApplicationUI associated with this tool
	 */
	public IApplicationUI getUI()
	{
		return ui;
	}

	/**
	 * @return an opportunity to interrigate the current debug
	 * state of the running application
	 */
	public boolean isDebug()
	{
		return debug;
	}

	/**
	 * If some fatal error occurs, log the error to a file and
	 * display the problem to the user. The product is then
	 * gracefully shutdown
	 */
	private void logFatalErrorAndShutdown(Throwable problem)
	{
		//
		//  Start with the simple dialogs.
		//
		try
		{
			String reason = problem.getMessage();
			// With no message, the dialog omits the "Reason" section entirely.
			if (reason == null)
				reason = "";
			else
				reason = "\nReason:\n" + reason;
			// Each step below has its own guard, so a failing dialog cannot stop logging to the
			// support log or shutdown.
			MessageDialog.openError(
				(Shell)null,
				"Unrecoverable Error",
				"An unrecoverable error has occurred.\n" + 
				reason + "\n\n" +
				"Please consult the file \"" + FN_SUPPORT_LOG + "\" for " +
				"additional information.", 
				null);
			if (debug)
				problem.printStackTrace();
		}
		catch (Throwable t)
		{
			safeLogErrorToSupportLog(t);
		}
	
		//
		//  Try recording this error to support log as well.
		//
		try
		{
			safeLogErrorToSupportLog(problem);
		}
		catch (Throwable t)
		{
		}
		try
		{
			// If run already shut down, shutdownDone makes this return at once.
			shutdown();
		}
		catch (Throwable t)
		{
			safeLogErrorToSupportLog(t);
		}
	}

	/**
	 * Main entry point for ITP applications.
	 */
	public static void main(String[] args)
	{
		Application app = new Application();
		app.run(args);
		// Run catches every Throwable, so the exit status is 0 even after a fatal error.
		System.exit(0);
	}

	/**
	 * Process the command line args. The following are possible:
	 * <ul>
	 *   <li><code>-debug</code> - when specified, the stack trace of a
	 *       fatal error is printed.</li>
	 *   <li><code>-workbench xyz </code> - make the location of the deployed
	 *       workbench associated with the tool <i>xyz</i> (usually a
	 *       directory).</li>
	 * </ul>   
	 */
	private void processCommandLineArguments()
	{
		for (int i = 0; i < commandLineArgs.length; i++)
		{
			// The bounds check keeps i + 1 inside the array, so a trailing "-workbench" is
			// ignored. The value is not skipped, so "-workbench -debug" reports invalid arguments
			// and still turns on debug. If the option is given more than once, the last valid
			// location wins.
			if (commandLineArgs[i].equals(CMD_WORKBENCH_PATH) &&
				i < commandLineArgs.length - 1)
			{
				// The argument after the option is the workbench location.
				String value = commandLineArgs[i + 1];
				// A rejected value leaves workbenchLocation unchanged, so the product location is
				// used.
				if ((value.startsWith("-")))
				{
					System.err.println("Invalid command line arguments.");
				}
				else
				{
					workbenchLocation = new Path(value);
				}
			}
			if (commandLineArgs[i].equals(CMD_DEBUG))
			{
				debug = true;
			}
		}
	}

	/**
	 * Reads the extension points that this application launcher is interested
	 * in: the user interface and the product information.
	 * 
	 * @exception PluginException
	 */
	private void readExtensionPoints() throws PluginException
	{
		IPluginRegistry reg = workbench.getPluginRegistry();
		IPluginDescriptor ipd = reg.getPluginDescriptor(PLUGIN_ID_APP);
		if (ipd == null)
		{
			// Checked before reading, so a missing plugin gives a clear message instead of a
			// missing extension point error.
			throw new PluginException(null, "Cannot find Application plugin " + PLUGIN_ID_APP + '.');
		}
		// The UI is read before the product info, so a UI configuration error is reported first.
		readUIStartExtensionPoint();
		readProductInfoExtensionPoint();
	}

	/**
	 * Reads the extension point for productInfo.
	 */
	private void readProductInfoExtensionPoint() throws PluginException
	{
		IConfigurationElement[] configElements;
		IConfigurationElement config;
		IExtension extension;
		IExtension[] extensions;
		IExtensionPoint extPoint = null;
		productInfoConfigElement = null;
		String classAttribute;
		/*
		 * Read the product information extension point.
		 */
		IPluginRegistry reg = workbench.getPluginRegistry();
		extPoint = reg.getExtensionPoint(PLUGIN_ID_APP, EXT_PRODUCTINFO);
		if (extPoint != null)
		{
			extensions = extPoint.getExtensions();
			if (extensions.length == 0)
			{
				throw new PluginException(
					null,
					"An extension is needed for extension point \"" +
					PLUGIN_ID_APP +
					'.' +
					EXT_PRODUCTINFO +
					'\"');
			}
			else
			{
				// in the normal case only one extension point will be there
				for (int i = 0; i < extensions.length; i++)
				{
					extension = extensions[i];
					configElements = extension.getConfigurationElements();
					for (int j = 0; j < configElements.length; j++)
					{
						config = configElements[j];
						if (!config.getName().equals(TAG_INFO))
						{
							throw new PluginException(
								null,
								"Tag Problem - " +
								PLUGIN_ID_APP +
								'.' +
								EXT_PRODUCTINFO +
								": 'info' expected, but " +
								config.getName() +
								" was found.");
						}
						classAttribute = config.getAttribute(ATT_CLASS);
						if (classAttribute == null)
						{
							throw new PluginException(
								null,
								"The extension for extension point \"" +
								PLUGIN_ID_APP +
								'.' +
								EXT_PRODUCTINFO +
								"\" is missing attribute " +
								ATT_CLASS);
						}
						// The first extension whose id is not the default wins, and the search
						// stops there. Every element examined before it must still be a valid
						// 'info' with a class.
						if (!DEFAULT_INFO_ID.equals(config.getAttribute(ATT_ID)))
						{
							productInfoConfigElement = config;
							return;
						}
						else
						{
							// keep hold of the default product info incase another isn't found later
							productInfoConfigElement = config;
						}
					}
				}
				// Reached only when no extension had any configuration elements.
				if (productInfoConfigElement == null)
				{
					throw new PluginException(
						null,
						"An extension is needed for extension point \"" +
						PLUGIN_ID_APP +
						'.' +
						EXT_PRODUCTINFO +
						'\"');
				}
			}
		}
		else
		{
			throw new PluginException(
				null,
				"The extension point \"" +
				PLUGIN_ID_APP +
				'.' +
				EXT_PRODUCTINFO +
				"\" could not be found.");
		}
	}

	/**
	 * Reads the extension point for the user interface to be
	 * associated
	 */
	private void readUIStartExtensionPoint() throws PluginException
	{
		IConfigurationElement[] configElements;
		IConfigurationElement config;
		IExtension extension;
		IExtension[] extensions;
		IExtensionPoint extPoint = null;
		uistartConfigElement = null;
		String classAttribute;
		/*
		 * Read the uistart extension point.
		 */
		IPluginRegistry reg = workbench.getPluginRegistry();
		extPoint = reg.getExtensionPoint(PLUGIN_ID_APP, EXT_UISTART);
		if (extPoint != null)
		{
			extensions = extPoint.getExtensions();
			// Exactly one uistart extension, with one configuration element, is accepted.
			if (extensions.length == 1)
			{
				// the normal case - only one extension point will be
				// there
				extension = extensions[0];
				configElements = extension.getConfigurationElements();
				if (configElements.length == 1)
				{
					// the normal case - only one extension point will be
					// there
					config = configElements[0];
					if (!config.getName().equals(TAG_START))
					{
						throw new PluginException(
							null,
							"The user interface could not be started." +
							PLUGIN_ID_APP +
							'.' +
							EXT_UISTART +
							": 'start' expected, but " +
							config.getName() +
							" was found.");
					}
					classAttribute = config.getAttribute(ATT_CLASS);
					if (classAttribute != null)
					{
						uistartConfigElement = config;
					}
					else
					{
						throw new PluginException(
							null,
							"The extension for extension point \"" +
							PLUGIN_ID_APP +
							'.' +
							EXT_UISTART +
							"\" is missing attribute " +
							ATT_CLASS);
					}
				}
				else
				{
					throw new PluginException(
						null,
						"The user interface could not be started. A single extension is needed for extension point \"" +
						PLUGIN_ID_APP +
						'.' +
						EXT_UISTART + "\". Currently " + configElements.length + " exist.");
				}
			}
			else
			{
				throw new PluginException(
					null,
					"The user interface could not be started. A single extension is needed for extension point \"" +
					PLUGIN_ID_APP +
					'.' +
					EXT_UISTART + "\". Currently " + extensions.length + " extensions have been defined.");
			}
		}
		else
		{
			throw new PluginException(
				null,
				"The user interface could not be started. The extension point \"" +
				PLUGIN_ID_APP +
				'.' +
				EXT_UISTART +
				"\" could not be found.");
		}
	}

	/**
	 * The order matters. Arguments are parsed before startup because startupCore reads
	 * workbenchLocation. The workbench must be open before the extension points are read, since
	 * the plugin registry comes from it. The product info must exist before the splash, which
	 * takes its image from it. Any failure first removes the splash and then goes through the
	 * fatal path.
	 */
	private void run(String[] args)
	{
		try
		{
			root = new ApplicationRoot(this);
			shutdownDone = false;
			commandLineArgs = args;
			processCommandLineArguments();
			startup();
			readExtensionPoints();
			createExtensions();
			showSplash();
			showUI();
			shutdown();
		}
		catch (Throwable e)
		{
			try
			{
				takeDownSplash();
			}
			catch (Throwable t)
			{
			}
			logFatalErrorAndShutdown(e);
		}
	}

	/**
	 * <b><i>Hard</i></b> to write to anywhere, but put a message on the console.
	 */
	private void safeEmergencyLogToConsole(Throwable originalProblem, Throwable secondaryProblem)
	{
		// The first line is guarded on its own, so it still prints if a stack trace later fails.
		try
		{
			System.out.println(
				"An unrecoverable error has occurred while writing an " +
				"error to the support log." + new Date());
		}
		catch (Throwable t2)
		{
		}
		try
		{
			System.out.println("======================================================================");
			System.out.println(
				"An unrecoverable error has occurred while writing an " +
				"error to the support log." + new Date());
			secondaryProblem.printStackTrace();
			System.out.println("======================================================================");
			System.out.println("The original unrecoverable error is:" + new Date());
			originalProblem.printStackTrace();
		}
		catch (Throwable t2)
		{
			// ...what can you do?
		}
	}

	/**
	 * Writes a message to the product side support logger.
	 */
	public void safeLogErrorToSupportLog(Throwable problem)
	{
		try
		{
			// The log lives in the working directory, as returned by getProductLocation.
			String path = getProductLocation().append(FN_SUPPORT_LOG).toOSString();
			// Opened in append mode, so earlier entries in the support log are kept.
			PrintWriter log = new PrintWriter(new FileOutputStream(path, true));
			log.println("======================================================================");
			log.println("An unrecoverable error has occurred at " + new Date() + "\n");
			if (problem.getMessage() != null)
			{
				log.println(problem.getMessage());
			}
			problem.printStackTrace(log);
			log.flush();
			log.close();
			System.out.println("An error has occured. Consult the file " + path);
		}
		catch (Throwable t2)
		{
			// If the file cannot be written, both the original and the write failure go to the
			// console.
			safeEmergencyLogToConsole(problem, t2);
		}
	}

	/**
	 * Show the splash screen, if desired.
	 */
	private void showSplash()
	{
		splashImage = productInfo.getSplashImage();
		// Without an image no splash is created, and splash stays null.
		if (splashImage == null)
			return;
		SplashScreen dlg = new SplashScreen(0, splashImage);
		splash = dlg;
		dlg.open((Shell)null, true, false);
	}

	/**
	 * Show the user interface. This is done using the extension point
	 * defined by the application.
	 */
	private void showUI() throws Exception
	{
		try
		{
			productImage = productInfo.getImage();
			// The title image is set only when one exists. It is disposed in shutdown.
			if (productImage != null)
				Window.setDefaultTitleImage(productImage);
			ui = (IApplicationUI) uistartConfigElement.createExecutableExtension(ATT_CLASS);
		}
		catch (PluginException pe)
		{
			MessageDialog.openError(
				(Shell)null,
				"Startup Problems",
				"The application could not be started due to an unrecoverable error launching the user interface.\n" +
				"\nReason:\n" + pe.getMessage(),
				null);
			// The error dialog is shown first, then the status is logged and the exception is
			// rethrown to run.
			workbench.log(pe.getStatus());
			throw pe;
		}
		ui.run();
	}

	/**
	 * Perform the entire shutdown process
	 */
	private void shutdown() throws Exception
	{
		if (shutdownDone)
			return;
		// Both shutdown stages always run. If both fail, the later failure overwrites the earlier
		// one and is the one rethrown.
		Exception failure = null;
		try
		{
			shutdownCore();
		}
		catch (Exception e)
		{
			failure = e;
		}
		try
		{
			JFace.shutdown();
			// JFace is shut down before the product image is disposed. Both happen even if
			// shutdownCore failed.
			if (productImage != null)
				productImage.dispose();
		}
		catch (Exception e)
		{
			failure = e;
		}
		// Set even when a stage failed, so the fatal-error path never repeats a shutdown that
		// already ran.
		shutdownDone = true;
		if (failure != null)
			throw failure;
	}

	/**
	 * Handles shutting down of any core business logic for the tool.
	 *
	 * @throws CoreException
	 */
	private void shutdownCore() throws CoreException
	{
		if (workbench == null)
			return;
		// The field is cleared before save and close, so a repeated call returns early. If save
		// throws, close is skipped and the workbench is still dropped from this object.
		IWorkbenchProtected temp = workbench;
		workbench = null;
		temp.save(null);
		temp.close(null);
	}

	/**
	 * Start up the entire application for this instance
	 */
	private void startup() throws CoreException
	{
		JFace.startup();
		startupCore();
	}

	/**
	 * Opens the existing workbench at the workbench location, or
	 * constructs a new one there, and then opens it.
	 */
	private void startupCore() throws CoreException
	{
		if (workbenchLocation == null)
			workbenchLocation = getProductLocation();
		// The subfolder is always appended, including to a path given on the command line. For
		// example, "-workbench /data" opens "/data/workbench".
		workbenchLocation = workbenchLocation.addTrailingSeparator().append(DEFAULT_WORKBENCH_NAME);
		try
		{
			if (Platform.containsWorkbench(workbenchLocation))
				workbench = Platform.newWorkbench(workbenchLocation);
			else
				workbench = Platform.constructWorkbench(workbenchLocation);
		}
		catch (CoreException core)
		{
			// The field is nulled on failure so that shutdownCore does nothing for a workbench
			// that never opened.
			workbench = null;
			throw core;
		}
		// open the workbench
		try
		{
			// A non-OK status is logged and shown to the user, but startup continues. Only a
			// CoreException stops it.
			IStatus nonFatalStatus = workbench.open(null);
			if (!nonFatalStatus.isOK())
			{
				workbench.log(nonFatalStatus);
				MessageDialog.openInformation(
					(Shell)null,
					"Information",
					"Unexpected problems opening the workbench. See the internal workbench log for details.",
					null);
			}
		}
		catch (CoreException core)
		{
			// don't want to continue if there was a core problem
			workbench = null;
			throw core;
		}
	}

	/**
	 * Take down the splash screen, if there is one. If the splash
	 * happens to be already gone, ignore this request otherwse.
	 */
	public void takeDownSplash()
	{
		if (splash == null)
			return;
		// The field is cleared before closing, so a call made during or after close does nothing.
		SplashScreen temp = splash;
		splash = null;
		temp.close();
		// The splash is only created when splashImage is non-null, so it is set here.
		splashImage.dispose();
	}

	/**
	 * Intended to change the status text on the splash screen;
	 * currently it does nothing.
	 *
	 * @param message the new message
	 */
	public void updateSplashMessage(String message)
	{
		if (splash == null)
			return;
	}
}
