package com.ibm.itp.core.events;

import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.events.INotificationManager;
import com.ibm.itp.core.api.events.IResourceChangeListener;
import com.ibm.itp.core.api.events.IResourceDelta;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.CoreStats;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.watson.ElementTree;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * The system built-in notification manager.
 * </p>
 */
public class NotificationManager implements INotificationManager, IStatusConstants {
	protected Hashtable listeners= new Hashtable(5);
	protected Workbench workbench;
	protected ElementTree oldState;
	public final static String extensionId= "com.ibm.itp.core.notification";

	public NotificationManager(Workbench workbench) {
		this.workbench= workbench;
	}
	
	public void addListener(String id, IResourceChangeListener listener) {
		// Ids are unique: adding under an existing id replaces the earlier listener.
		listeners.put(id, listener);
	}
	
	public void broadcastChanges() {
		// save the tree that corresponds to when we last did notification, as the
		// trees that will be used to calculate the delta.
		ElementTree lastState= workbench.getElementTree();
		// The tree is captured before the delta is computed, so the finally block always advances
		// oldState, even if notification fails, and the same changes are not reported again.
		IResourceDelta delta= getDelta();
		try {
			// if there is a change, then broadcast the change event
			if (delta != null && delta.getKind() != 0) {
				IStatus result= notify(delta);
				if (!result.isOK())
					workbench.log(result);
			}
		} finally {
			// Be sure to remember the current state so we can compare next time.
			oldState= lastState;
		}
	}
	
	public void closing(IResource target) {
	}
	
	public void deleting(IResource target) {
	}
	
	/**
	 * Returns a resource delta rooted at the top of the workspace.
	 */
	IResourceDelta getDelta() {
		return ResourceDelta.computeDelta(workbench, oldState, workbench.getElementTree(), Path.ROOT, true);
	}
	
	public IStatus notify(IResourceDelta deltaToNotify) {
		ResourceChangeEvent event= new ResourceChangeEvent(workbench, deltaToNotify);
		// Notify each resource change listener (catching and logging errors)
		String message= Policy.bind("notification.2", null); //$NON-NLS-1$
		MultiStatus result= new MultiStatus(message);
		Enumeration list= listeners.keys();
		while (list.hasMoreElements()) {
			String id= (String)list.nextElement();
			// Each listener runs in its own try block, so a failure is recorded in the combined
			// status and the remaining listeners are still notified.
			try {
				CoreStats.startNotify(id);
				((IResourceChangeListener)listeners.get(id)).resourceChanged(event);
			} catch (Exception e) {
				CoreStats.notifyException(e);
				message= Policy.bind("notification.1", new String[]{id, e.getMessage()});
				result.addStatus(new Status(PLUGIN_WARNING, null, message, e));
			} finally {
				// Runs even on failure so every startNotify is paired with an end.
				CoreStats.endNotify();
			}
		}
		return result;
	}
	
	public void opening(IResource target) {
	}
	
	public void removeListener(String id) {
		listeners.remove(id);
	}
	
	public void shutdown() {
	}
	
	public void startup() {
		// save the state snapshot so we can compute deltas later
		oldState= workbench.getElementTree();
	}
}
