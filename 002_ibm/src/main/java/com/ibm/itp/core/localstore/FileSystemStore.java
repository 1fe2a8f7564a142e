package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.utils.Policy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads, writes, copies, moves and deletes files and directories of the local file system for
 * the local resource manager. Failures become CoreExceptions (271 read, 272 write) on the path
 * of the file concerned. Long operations give way to cancellation between files.
 */
public class FileSystemStore implements ICoreConstants {
	private static final int BUFFER_SIZE = 8192;

public FileSystemStore() {
	super();
}
private static void checkCanceled(IProgressMonitor monitor) {
	if (monitor.isCanceled())
		throw new OperationCanceledException();
}
/**
 * Copies a file, or a directory to the given depth (DEPTH_ZERO the directory alone,
 * DEPTH_ONE with its files and empty subdirectories, DEPTH_INFINITE all of it). A source that
 * does not exist copies nothing.
 */
public void copy(File source, File destination, int depth, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		internalCopy(source, destination, depth, monitor);
	} finally {
		monitor.done();
	}
}
/**
 * Deletes a file, or a directory with everything in it. Returns whether it is gone.
 */
public boolean delete(File target) {
	if (target.isDirectory()) {
		String[] names = target.list();
		if (names != null)
			for (int i = 0; i < names.length; i++)
				delete(new File(target, names[i]));
	}
	target.delete();
	return !target.exists();
}
private static CoreException failure(int code, String key, File file, Throwable exception) {
	String message = Policy.bind(key, new String[] {file.getAbsolutePath()});
	return new CoreException(code, new Path(file.getAbsolutePath()), message, exception);
}
private void internalCopy(File source, File destination, int depth, IProgressMonitor monitor) throws CoreException {
	checkCanceled(monitor);
	if (source.isDirectory()) {
		writeFolder(destination);
		if (depth == DEPTH_ZERO)
			return;
		String[] names = source.list();
		if (names == null)
			throw failure(IStatusConstants.FAILED_READ_LOCAL, "couldNotRead", source, null); //$NON-NLS-1$
		int childDepth = depth == DEPTH_ONE ? DEPTH_ZERO : depth;
		for (int i = 0; i < names.length; i++)
			internalCopy(new File(source, names[i]), new File(destination, names[i]), childDepth, monitor);
	} else if (source.isFile()) {
		InputStream input = read(source);
		try {
			write(destination, input, monitor);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				// the copy is written; a failure to close the source does not matter
			}
		}
	}
	monitor.worked(1);
}
/**
 * Moves a file or a directory. Where the file system cannot rename it (for example across
 * devices), it is copied and the source deleted. A source that does not exist moves nothing.
 */
public void move(File source, File destination, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 1); //$NON-NLS-1$
		if (!source.exists())
			return;
		File parent = destination.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		if (!source.renameTo(destination)) {
			internalCopy(source, destination, DEPTH_INFINITE, monitor);
			if (!delete(source)) {
				String message = Policy.bind("couldNotMove", new String[] {source.getAbsolutePath(), destination.getAbsolutePath()}); //$NON-NLS-1$
				throw new CoreException(IStatusConstants.FAILED_DELETE_LOCAL, new Path(source.getAbsolutePath()), message, null);
			}
		}
		monitor.worked(1);
	} finally {
		monitor.done();
	}
}
/**
 * Opens the given file for reading.
 */
public InputStream read(File target) throws CoreException {
	try {
		return new FileInputStream(target);
	} catch (FileNotFoundException e) {
		throw failure(IStatusConstants.FAILED_READ_LOCAL, "couldNotRead", target, e); //$NON-NLS-1$
	}
}
/**
 * Writes the given contents to the file, creating the directories above it as needed. The
 * input stream is not closed.
 */
public void write(File target, InputStream content, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	File parent = target.getAbsoluteFile().getParentFile();
	if (parent != null && !parent.isDirectory())
		writeFolder(parent);
	OutputStream output = null;
	try {
		output = new FileOutputStream(target);
		byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		while ((count = content.read(buffer)) != -1) {
			checkCanceled(monitor);
			output.write(buffer, 0, count);
		}
		output.close();
		output = null;
	} catch (IOException e) {
		throw failure(IStatusConstants.FAILED_WRITE_LOCAL, "couldNotWrite", target, e); //$NON-NLS-1$
	} finally {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				// already failing
			}
		}
	}
}
/**
 * Creates the directory and those above it as needed.
 */
public void writeFolder(File target) throws CoreException {
	if (!target.isDirectory() && !target.mkdirs() && !target.isDirectory())
		throw failure(IStatusConstants.FAILED_WRITE_LOCAL, "couldNotCreateFolder", target, null); //$NON-NLS-1$
}
}
