/*
 * Compiles the selected project and then asks for a running project directory. It gathers update
 * entries from AmitUtil.updateDirectory for five definition directories and writes them, one per
 * line, to updates.txt in that directory. An existing updates.xml is renamed to updates.xml.old,
 * and a DtdConvertor is constructed with updates.txt as input and updates.xml as output. If any
 * entries were found, files.txt is moved to files.txt.old before AmitUtil.getDefinitionsPath is
 * called.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.DtdConvertor;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;
import com.ibm.swt.widgets.DirectoryDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class UpdateAction extends AmitAction implements AmitConstants {

	private String[] definitionTypes;
	private File databaseDir;
	private File eventDir;
	private File keyDir;
	private File lifespanDir;
	private File situationDir;

	/**
	 * Holds the constructor's window cast to AmitBrowser, which is how the compile action is
	 * reached; a window of any other type fails that cast.
	 */
	private AmitBrowser amitBrowser = null;

	/**
	 * UpdateAction constructor
	 */
	public UpdateAction(ElementBrowser window) {
		super(window, UPDATE);
		setLabel("Update...@F7");
		setToolTipText("Update definition set ");
		amitBrowser = (AmitBrowser) window;
	}

	/**
	 * UPDATE has no element kind or wizard of its own, so both hooks return null and
	 * actionPerformed is overridden in full.
	 */
	protected String getElement() {
		return null;
	}

	protected AmitWizard getWizard() {
		return null;
	}

	public void actionPerformed(Window window) {
		IStructuredSelection selection =
			(IStructuredSelection) window.getSelection();
		// Only the first selected element is used, and it must be a FileElement.
		FileElement element =
			(FileElement) selection.getElements().nextElement();
		String projectName = element.getProject();
		// Compiling comes before the directory prompt, so a failed compile ends the action before
		// any file in the running project is touched.
		boolean compileSuccess =
			((CompileAction) amitBrowser.getCompileAction()).compile(window);
		if (!compileSuccess) {
			MessageDialog.openWarning(
				window.getShell(),
				"Update error",
				"cannot updatet  \"{0}\"\nSee Messages part for details",
				new String[] { projectName });
			return;
		}

		String runningProjectPath = null;
		DirectoryDialog dd =
			new DirectoryDialog(window.getShell(), 2);
		dd.setText("Select Amit Running Project Directory");
		runningProjectPath = dd.open();

		// A cancelled dialog returns null, which ends the action after the compile with nothing
		// written.
		if (runningProjectPath == null) {
			return;
		}

		File currentProjDirPath = new File(runningProjectPath);
		ArrayList updateList = new ArrayList();
		// The order of these calls sets the line order in updates.txt: event, key, lifespan,
		// database, situation.
		updateList.addAll(
			AmitUtil.updateDirectory(
				currentProjDirPath,
				"event",
				projectName));
		updateList.addAll(
			AmitUtil.updateDirectory(
				currentProjDirPath,
				"key",
				projectName));
		updateList.addAll(
			AmitUtil.updateDirectory(
				currentProjDirPath,
				"lifespan",
				projectName));
		updateList.addAll(
			AmitUtil.updateDirectory(
				currentProjDirPath,
				"database",
				projectName));
		updateList.addAll(
			AmitUtil.updateDirectory(
				currentProjDirPath,
				"situation",
				projectName));

		// updates.txt is overwritten on each run. On IOException the message is printed and
		// the method returns.
		try {
			PrintWriter out =
				new PrintWriter(
					new BufferedWriter(
						new FileWriter(
							new File(
								new StringBuffer(
									runningProjectPath)
										.append(File.separator)
										.append("updates.txt")
										.toString()))));
			Iterator itr = updateList.iterator();
			while (itr.hasNext()) {
				// StringBuffer.append(Object) uses String.valueOf, so a null entry is written as
				// the text "null".
				out.println(new StringBuffer("").append(itr.next()).toString());
			}
			out.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return;
		}
		File updateXml =
			new File(
				new StringBuffer(runningProjectPath).append(
					"/").append(
					"updates").append(".xml").toString());
		// Moves the previous updates.xml aside before the converter is set up with updates.xml as
		// its output path.
		if (updateXml.exists()) {
			File updateXmlOld =
				new File(
					new StringBuffer(runningProjectPath).append(
						"/").append("updates").append(".xml").append(
						".old").toString());
			updateXml.renameTo(updateXmlOld);
		}
		// Constructed with the paths of updates.txt and updates.xml; no method is called on it
		// here.
		DtdConvertor tempConvertor =
			new DtdConvertor(
				new StringBuffer(runningProjectPath).append(
					"/updates.txt").toString(),
				new StringBuffer(runningProjectPath).append(
					"/").append("updates").append(".xml").toString());
		/**
		 * create the files.txt file and move
		 * files.txt to files.txt.old
		 **/
		if (updateList.size() > 0) {
			File newName =
				new File(runningProjectPath + "/" + "files.txt" + ".old");
			File oldName = new File(runningProjectPath + "/" + "files.txt");
			oldName.renameTo(newName);
			// Called with the running project directory and "files.txt" only after the old
			// files.txt has been renamed.
			AmitUtil.getDefinitionsPath(
				runningProjectPath,
				"files.txt");
		}
	}

}
