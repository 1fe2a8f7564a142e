/*
 * Implements a COM event sink in Java: the constructor builds IUnknown and IDispatch interfaces
 * through the shared OleCallbackMgr, and every native call arrives at callback2, which dispatches
 * on the interface pointer and the vtable slot. Listeners are kept in parallel arrays of event
 * type and handler. Invoke passes the dispatch id and DISPPARAMS pointer to sendEvent, which
 * converts the arguments into Variants for each matching handler. When Release brings the
 * reference count back to zero, both interfaces are deleted and the manager reference is released.
 */
package com.ibm.swt.ole;

import com.ibm.swt.ole.win32.DISPPARAMS;
import com.ibm.swt.ole.win32.GUID;
import com.ibm.swt.ole.win32.IOleCallback;
import com.ibm.swt.ole.win32.OLE;
import com.ibm.swt.ole.win32.OleCallbackMgr;

final class OleEventSink {
	private int iUnknown;
	private int iDispatch;
	private int refCount;
	private int[] types;
	private IOleEventHandler[] handlers;
	
	OleEventSink() {
		
		OleCallbackMgr mgr = OleCallbackMgr.getDefaultMgr();
		// This manager reference is balanced by OleCallbackMgr.release(), either in the failure
		// path below or in disposeInterfaces.
		OleCallbackMgr.addRef();
		IOleCallback callback = new IOleCallback() {
			public final int callback (
				int fnNumber,	// 00 00-03
				int ppVtable,	// 04-07
				int arg0,		// 08-11
				int arg1,		// 12-15
				int arg2,		// 16-19
				int arg3,		// 20-23
				int arg4,		// 24-27
				int arg5,		// 28-31
				int arg6,		// 32-35
				int arg7,		// 36-39
				int arg8,		// 40-43
				int arg9,		// 44-47
				int arg10		// 48-51
				) {
					// Only the first eight stdcall arguments are forwarded, which is exactly what
					// Invoke, the widest method, needs.
					return callback2(
						fnNumber,
						ppVtable,
						arg0,
						arg1,
						arg2,
						arg3,
						arg4,
						arg5,
						arg6,
						arg7);
				}
		};

		// The two interfaces are created with different second arguments; callback2 tells them
		// apart by comparing ppVtable with these stored values.
		this.iUnknown	= mgr.createInterface (callback, 0);
		this.iDispatch	= mgr.createInterface (callback, 4);
		// If either creation returns 0, both values go to deleteInterface and the manager is
		// released before OleError 1012 is thrown.
		if (this.iUnknown == 0 || this.iDispatch == 0) {
			mgr.deleteInterface (this.iUnknown);
			mgr.deleteInterface (this.iDispatch);
			OleCallbackMgr.release();
			throw new OleError (1012);
		}
	}
	
	final void addEventListener(int eventType, IOleEventHandler listener) {

		if (types == null) types = new int[4];
		if (handlers == null) handlers = new IOleEventHandler[4];
		
		// A slot whose type is 0 counts as free, and the first free slot gets the new pair.
		for (int i=0; i<types.length; i++) {
			if (types[i] ==0) {
				types[i] = eventType;
				handlers[i] = listener;
				return;
			}
		}
		
		// With no free slot, both arrays grow by 4 (for example, from 4 to 8), and the new pair
		// goes in at the old length.
		int length = types.length;
		int[] newTypes = new int[length+4];
		IOleEventHandler[] newHandlers = new IOleEventHandler[length+4];
		System.arraycopy(types, 0, newTypes, 0, length);
		System.arraycopy(handlers, 0, newHandlers, 0, length);
		types = newTypes;
		handlers = newHandlers;
		types[length] = eventType;
		handlers[length] =listener;
	}
	
	final int AddRef() {
		SWTOLE.debugPrint("OleEventSink.AddRef invoked.");
		// refCount starts at 0, so the first AddRef returns 1.
		return ++refCount;
	}

	private final int callback2(
		int fnNumber,	// index into the virtual method table
		int ppVtable,	// Pointer to an Interface's VTable 
		int arg0,		// StdCall Arguments...
		int arg1,
		int arg2,
		int arg3,
		int arg4,
		int arg5,
		int arg6,
		int arg7)
	{
		// Both interfaces share slots 0 to 2; only the IDispatch pointer reaches the type-info and
		// name slots and slot 6, Invoke.
		if (ppVtable == this.iUnknown) switch (fnNumber) {
			case  0: return this.QueryInterface (arg0, arg1);
			case  1: return this.AddRef ();
			case  2: return this.Release ();
		}
		if (ppVtable == this.iDispatch) switch (fnNumber) {
			case  0: return this.QueryInterface (arg0, arg1);
			case  1: return this.AddRef ();
			case  2: return this.Release ();
			case  3: SWTOLE.debugPrint("OleEventSink.GetTypeInfoCount not implemented"); 
				return OLE.E_NOTIMPL;
			case  4: SWTOLE.debugPrint("OleEventSink.GetTypeInfo not implemented"); 
				return OLE.E_NOTIMPL;
			case  5: SWTOLE.debugPrint("OleEventSink.GetIDsOfNames not implemented"); 
				return OLE.E_NOTIMPL;
			case  6: return this.Invoke (arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
		}
		// Any other slot or interface pointer gets E_NOTIMPL.
		return OLE.E_NOTIMPL;
	}

	final void disposeInterfaces() {
		OleCallbackMgr mgr = OleCallbackMgr.getDefaultMgr();
		mgr.deleteInterface (this.iUnknown); this.iUnknown = 0;
		mgr.deleteInterface (this.iDispatch);	this.iDispatch = 0;
		OleCallbackMgr.release();
	}

	final int getIDispatch() {
		return this.iDispatch;
	}

	private final int Invoke(
		int dispIdMember,
		int riid ,
		int lcid ,
		int dwFlags ,
		int pDispParams ,
		int pVarResult ,
		int pExcepInfo ,
		int pArgErr) 
	{
		SWTOLE.debugPrint("OleEventSink.Invoke invoked with dispIdMember : " + dispIdMember);
		// Handlers run synchronously, and S_OK is returned whether or not any handler matched.
		sendEvent(dispIdMember, pDispParams);
		return OLE.S_OK;
	}

	private final int QueryInterface(int riid, int ppvObject) {
		SWTOLE.debugPrint("OleEventSink.QueryInterface invoked.");
		if (riid == 0 || ppvObject == 0) return OLE.E_INVALIDARG;
		
		GUID guid = new GUID ();
		// Requests for IUnknown or IDispatch both get the IDispatch pointer and raise the count;
		// any other request has 0 written to the out parameter.
		OLE.MoveMemory (guid, riid, GUID.sizeof);
		if (OLE.IsEqualGUID (guid, OLE.IIDIUnknown) ||
			OLE.IsEqualGUID (guid, OLE.IIDIDispatch))
		{
			int[] interfaceGUIDs = new int [] { this.iDispatch };
			OLE.MoveMemory (ppvObject, interfaceGUIDs, 4);
			this.AddRef ();
			return OLE.S_OK;
		} else {
			int[] interfaceGUIDs = new int [] { 0 };
			OLE.MoveMemory (ppvObject, interfaceGUIDs, 4);
			return OLE.E_NOINTERFACE;
		}
	}

	final int Release() {
		refCount--;
		SWTOLE.debugPrint("OleEventSink.Release invoked." + refCount);
		// At zero, both interfaces are deleted and unused COM libraries are freed.
		if (refCount == 0) {
			disposeInterfaces();
			OLE.CoFreeUnusedLibraries();
		}
		return refCount;
	}
	
	final void removeEventListener(int eventType, IOleEventHandler listener) {
		// Only the first pair matching both the type and the handler is cleared, and its type
		// becomes -1.
		if (handlers == null) return;

		for (int i=0; i<types.length; i++) {
			if (types[i] == eventType && handlers[i] == listener) {
				types[i] = -1;
				handlers[i]= null;
				return;
			}
		}
	}
	
	private final void sendEvent(int eventType, int pDispParams) {
		
		if (handlers == null) return;
		
		// Every slot holding the type is visited, so a handler added twice for one type runs
		// twice.
		for (int i=0; i<types.length; i++) {
			if (types[i] == eventType) {
				IOleEventHandler listener = handlers[i];
				if (listener != null){
					Variant[] eventInfo = null;
					if (pDispParams != 0){
						DISPPARAMS dispParams = new DISPPARAMS();
						OLE.MoveMemory(dispParams, pDispParams, DISPPARAMS.sizeof);
						
						eventInfo = new Variant [dispParams.cArgs];
						// curIndex starts at the last argument in the input
						// array and steps back, since the input array is
						// backwards.
						final int stepsize = Variant.sizeof;
						// DISPPARAMS holds the arguments last-first. With 3 arguments, j=0 reads
						// offset 2*Variant.sizeof and j=2 reads offset 0, so eventInfo ends up in
						// call order.
						int curIndex = (dispParams.cArgs - 1) * stepsize;
						for (int j=0; j < dispParams.cArgs; j++){
							eventInfo[j] = new Variant();
							eventInfo[j].setData(dispParams.rgvarg + curIndex);
							curIndex -= stepsize;
						}
					}
					// eventInfo is null when the caller passed no DISPPARAMS pointer.
					listener.handleEvent(eventType, eventInfo);
				}	
			}
		}
	}
}
