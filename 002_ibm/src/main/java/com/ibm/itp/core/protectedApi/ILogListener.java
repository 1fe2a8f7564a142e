/*
 * Callback notified with each status entry as it is logged.
 */
package com.ibm.itp.core.protectedApi;

import com.ibm.itp.core.api.resources.IStatus;

import java.util.EventListener;

public interface ILogListener extends EventListener {

	void logged(IStatus logEntry);
}
