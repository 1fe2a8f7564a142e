package com.ibm.itp.core.api.events;

/** 
 * The component passed into IResourceChangeListener.resourceChanged.
 */
 
public interface IResourceChangeEvent {
/** 
 * @return the resource delta of this event
 */
IResourceDelta getDelta();
/** 
 * @return the source of this event
 */
Object getSource();
}
