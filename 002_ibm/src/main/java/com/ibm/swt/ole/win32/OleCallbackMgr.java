/*
 * Lets Java objects act as COM interfaces: for each supported interface kind it builds a table of
 * native function addresses, and it routes every native call back to the Java object behind the
 * interface pointer. getDefaultMgr lazily creates the single manager. Its constructor initializes
 * OLE, creates the native Callback stubs and writes one vtable per kind into global memory.
 * createInterface allocates a one-word COM object that points at a vtable and maps the object's
 * address to an IOleCallback; each callbackN method looks that address up from its first argument
 * and forwards slot N with the arguments. deleteInterface, dispose and the static addRef/release
 * counter undo this setup in turn.
 */
package com.ibm.swt.ole.win32;

import com.ibm.swt.win32.Callback;
import com.ibm.swt.win32.OS;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * getDefaultMgr is the only place an instance is created, since the constructor is private. An
 * instance owns the OLE initialization, the native stubs, the vtable memory and every interface
 * block it hands out, until dispose releases them.
 */
public final class OleCallbackMgr {

	/**
	 * Static use count changed by addRef and release; release disposes the default manager when
	 * the count comes back to zero, so every addRef needs a matching release. callback1 and
	 * callback2 never touch it.
	 */
	private static int refCount;
	
	/**
	 * Interface kinds accepted by createInterface; each value is an index into vtbls and must stay
	 * below maxSupportedInterfaces, or the vtbls lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static final int IUnknown = 0;
	public static final int IAdviseSink = 1;
	public static final int IOleClientSite = 2;
	public static final int IOleContainer = 3;
	public static final int IDispatch = 4;
	public static final int IOleControlSite = 5;
	public static final int IOleInPlaceFrame = 6;
	public static final int IOleInPlaceSite = 7;
	public static final int IOleInPlaceUIWindow = 8;
	public static final int IOleWindow = 9;
	public static final int IPropertyNotifySink = 10;
	public static final int IDataObject = 11;
	public static final int IDropSource = 12;
	public static final int IDropTarget = 13;
	public static final int IEnumFORMATETC = 14;
	
	/**
	 * These kinds get tables built in the constructor just like the standard ones; their entries
	 * use the same shared slot stubs, plus callback15 to callback41 for IEditorService.
	 */
	public static final int IEditorSiteTime =15;
	public static final int IEditorSiteProperty =16;
	public static final int IEditorBaseProperty =17;
	public static final int IEditorSite =18;
	public static final int IEditorService =19;
	
	/**
	 * Length of vtbls, one more than the highest kind constant (19). Adding a kind needs this
	 * raised too, because dispose frees tables only up to this bound.
	 */
	private static final int maxSupportedInterfaces = 20;
	
	/* COM E_FAIL, returned when no object is registered at the address */
	private static final int E_FAIL = 0x80004005;
	
	/**
	 * Lazily created shared instance; dispose sets it back to null, so the next getDefaultMgr call
	 * builds a fresh one, including a new OleInitialize.
	 */
	private static OleCallbackMgr defaultMgr;
	/**
	 * Runs OleInitialize on the calling thread before any table is built; dispose pairs it with
	 * OleUninitialize. The fields vtbls and objectMap already hold their initializer values here,
	 * because Java runs field initializers before the constructor body, which is why vtbls can be
	 * filled below even though it is declared after.
	 */
	private OleCallbackMgr() {
		OS.OleInitialize(0);
		// Replaces the map made by the field initializer; either way the manager starts with no
		// registered interfaces.
		objectMap = new Hashtable();
		// Holds every Callback made below only so that dispose can free them; the array index
		// plays no part in dispatch, which goes through the vtable addresses. All 84 positions are
		// filled, which dispose relies on, since it calls dispose on each element without a null
		// check.
		callbacks = new Callback[84];
		
		/*
		 * callbackN forwards to the object with N as the vtable slot. A callback
		 * with a given name and argument count is created once and shared by
		 * every interface that has such a slot.
		 */
		Callback cQueryInterface = new Callback(this, "callback0", 3);
		// Slot 0 takes three native arguments, the interface pointer plus two more, while slots 1
		// and 2 take only the interface pointer. Each Callback binds to the callbackN overload
		// with the given number of int parameters, so that count must match both an existing
		// overload and what the native caller passes.
		callbacks[0] = cQueryInterface;
		Callback cAddRef = new Callback(this, "callback1", 1);
		// Release, like AddRef, receives just the interface pointer.
		callbacks[1] = cAddRef;
		Callback cRelease = new Callback(this, "callback2", 1);
		callbacks[2] = cRelease;
		// Several Callbacks share a method name but differ in argument count, because different
		// interfaces put methods with different parameter lists at the same slot; each one binds
		// to the matching overload of callbackN, and every overload forwards the same slot number.
		Callback cSlot3Args1 = new Callback(this, "callback3", 1);
		callbacks[3] = cSlot3Args1;
		Callback cSlot3Args2 = new Callback(this, "callback3", 2);
		callbacks[4] = cSlot3Args2;
		Callback cSlot3Args3 = new Callback(this, "callback3", 3);
		callbacks[5] = cSlot3Args3;
		Callback cSlot3Args4 = new Callback(this, "callback3", 4);
		callbacks[6] = cSlot3Args4;
		Callback cSlot3Args5 = new Callback(this, "callback3", 5);
		callbacks[7] = cSlot3Args5;
		Callback cSlot3Args6 = new Callback(this, "callback3", 6);
		callbacks[8] = cSlot3Args6;
		Callback cSlot4Args2 = new Callback(this, "callback4", 2);
		callbacks[9] = cSlot4Args2;
		Callback cSlot4Args3 = new Callback(this, "callback4", 3);
		callbacks[10] = cSlot4Args3;
		Callback cSlot4Args4 = new Callback(this, "callback4", 4);
		callbacks[11] = cSlot4Args4;
		Callback cSlot4Args5 = new Callback(this, "callback4", 5);
		callbacks[12] = cSlot4Args5;
		Callback cSlot5Args1 = new Callback(this, "callback5", 1);
		callbacks[13] = cSlot5Args1;
		Callback cSlot5Args2 = new Callback(this, "callback5", 2);
		callbacks[14] = cSlot5Args2;
		Callback cSlot5Args6 = new Callback(this, "callback5", 6);
		callbacks[15] = cSlot5Args6;
		Callback cSlot6Args1 = new Callback(this, "callback6", 1);
		callbacks[16] = cSlot6Args1;
		Callback cSlot6Args2 = new Callback(this, "callback6", 2);
		callbacks[17] = cSlot6Args2;
		Callback cSlot6Args3 = new Callback(this, "callback6", 3);
		callbacks[18] = cSlot6Args3;
		Callback cSlot6Args4 = new Callback(this, "callback6", 4);
		callbacks[19] = cSlot6Args4;
		Callback cSlot6Args6 = new Callback(this, "callback6", 6);
		callbacks[20] = cSlot6Args6;
		Callback cSlot6Args9 = new Callback(this, "callback6", 9);
		callbacks[21] = cSlot6Args9;
		Callback cSlot7Args1 = new Callback(this, "callback7", 1);
		callbacks[22] = cSlot7Args1;
		Callback cSlot7Args2 = new Callback(this, "callback7", 2);
		callbacks[23] = cSlot7Args2;
		Callback cSlot7Args3 = new Callback(this, "callback7", 3);
		callbacks[24] = cSlot7Args3;
		Callback cSlot7Args4 = new Callback(this, "callback7", 4);
		callbacks[25] = cSlot7Args4;
		Callback cSlot8Args1 = new Callback(this, "callback8", 1);
		callbacks[26] = cSlot8Args1;
		Callback cSlot8Args2 = new Callback(this, "callback8", 2);
		callbacks[27] = cSlot8Args2;
		Callback cSlot8Args3 = new Callback(this, "callback8", 3);
		callbacks[28] = cSlot8Args3;
		Callback cSlot8Args6 = new Callback(this, "callback8", 6);
		callbacks[29] = cSlot8Args6;
		Callback cSlot9Args1 = new Callback(this, "callback9", 1);
		callbacks[30] = cSlot9Args1;
		Callback cSlot9Args2 = new Callback(this, "callback9", 2);
		callbacks[31] = cSlot9Args2;
		Callback cSlot9Args3 = new Callback(this, "callback9", 3);
		callbacks[32] = cSlot9Args3;
		Callback cSlot9Args5 = new Callback(this, "callback9", 5);
		callbacks[33] = cSlot9Args5;
		Callback cSlot10Args2 = new Callback(this, "callback10", 2);
		callbacks[34] = cSlot10Args2;
		Callback cSlot10Args4 = new Callback(this, "callback10", 4);
		callbacks[35] = cSlot10Args4;
		Callback cSlot11Args1 = new Callback(this, "callback11", 1);
		callbacks[36] = cSlot11Args1;
		Callback cSlot11Args2 = new Callback(this, "callback11", 2);
		callbacks[37] = cSlot11Args2;
		Callback cSlot12Args1 = new Callback(this, "callback12", 1);
		callbacks[38] = cSlot12Args1;
		Callback cSlot12Args2 = new Callback(this, "callback12", 2);
		callbacks[39] = cSlot12Args2;
		Callback cSlot13Args1 = new Callback(this, "callback13", 1);
		callbacks[40] = cSlot13Args1;
		Callback cSlot13Args2 = new Callback(this, "callback13", 2);
		callbacks[41] = cSlot13Args2;
		Callback cSlot14Args2 = new Callback(this, "callback14", 2);
		callbacks[42] = cSlot14Args2;
		Callback cSlot14Args3 = new Callback(this, "callback14", 3);
		callbacks[43] = cSlot14Args3;
		// From here the list is not ordered by slot. Position in this array does not matter, as
		// long as every Callback lands in a distinct index below 84.
		Callback cSlot5Args4 = new Callback(this, "callback5", 4);
		callbacks[44] = cSlot5Args4;
		Callback cSlot10Args3 = new Callback(this, "callback10", 3);
		callbacks[45] = cSlot10Args3;
		Callback cSlot11Args3 = new Callback(this, "callback11", 3);
		callbacks[46] = cSlot11Args3;
		Callback cSlot12Args3 = new Callback(this, "callback12", 3);
		callbacks[47] = cSlot12Args3;
		Callback cSlot13Args3 = new Callback(this, "callback13", 3);
		callbacks[48] = cSlot13Args3;
		Callback cSlot14Args6 = new Callback(this, "callback14", 6);
		callbacks[49] = cSlot14Args6;
		Callback cSlot7Args9 = new Callback(this, "callback7", 9);
		callbacks[50] = cSlot7Args9;
		Callback cSlot8Args4 = new Callback(this, "callback8", 4);
		callbacks[51] = cSlot8Args4;
		Callback cSlot6Args5 = new Callback(this, "callback6", 5);
		callbacks[52] = cSlot6Args5;
		Callback cSlot9Args7 = new Callback(this, "callback9", 7);
		callbacks[53] = cSlot9Args7;
		Callback cSlot6Args10 = new Callback(this, "callback6", 10);
		callbacks[54] = cSlot6Args10;
		// callback15 through callback41 serve only the long IEditorService table, where each fills
		// one slot; the number in each name equals the slot it fills there, e.g. callback15 is
		// entry 15 of that table and callback41 its last entry.
		Callback csetDTCBarMenu= new Callback(this, "callback15" , 1);
		callbacks[55] = csetDTCBarMenu;
		Callback claunch= new Callback(this, "callback16" , 3);
		callbacks[56] = claunch ;
		Callback csetStatusPaneText= new Callback(this, "callback17" , 3);
		callbacks[57] = csetStatusPaneText;
		Callback cbeginMenuMessageMode= new Callback(this, "callback18" , 1);
		callbacks[58] = cbeginMenuMessageMode;
		Callback csetMenuMessageText= new Callback(this, "callback19" , 2);
		callbacks[59] = csetMenuMessageText;
		Callback cendMenuMessageMode= new Callback(this, "callback20" , 1);
		callbacks[60] = cendMenuMessageMode;
		Callback ccloseCLF = new Callback(this, "callback21" , 1);
		callbacks[61] = ccloseCLF;
		Callback cfloatCLF = new Callback(this, "callback22" , 1);
		callbacks[62] = cfloatCLF;
		Callback ccloseDOL = new Callback(this, "callback23" , 1);
		callbacks[63] = ccloseDOL;
		Callback cfloatDOL = new Callback(this, "callback24" , 1);
		callbacks[64] = cfloatDOL;
		Callback callDocumentsSaved = new Callback(this, "callback25" , 3);
		callbacks[65] = callDocumentsSaved;
		Callback ccloseAllDocuments = new Callback(this, "callback26" , 1);
		callbacks[66] = ccloseAllDocuments;
		Callback cgetWaoFileName = new Callback(this, "callback27" , 2);
		callbacks[67] = cgetWaoFileName;
		Callback cisTwainReady = new Callback(this, "callback28" , 2);
		callbacks[68] = cisTwainReady;
		Callback cstartTwain = new Callback(this, "callback29" , 1);
		callbacks[69] = cstartTwain;
		Callback cgetAllClassifiers = new Callback(this, "callback30" , 2);
		callbacks[70] = cgetAllClassifiers ;
		Callback cgetClassificationsForClassifier= new Callback(this, "callback31" , 3);
		callbacks[71] = cgetClassificationsForClassifier;
		Callback cgetClassName = new Callback(this, "callback32" , 3);
		callbacks[72] = cgetClassName;
		Callback cgetBeansInJar = new Callback(this, "callback33" , 3);
		callbacks[73] = cgetBeansInJar;
		Callback cgetBeanInfoShared = new Callback(this, "callback34" , 3);
		callbacks[74] = cgetBeanInfoShared;
		Callback cgetMainWindow = new Callback(this, "callback35" , 2);
		callbacks[75] = cgetMainWindow;
		// copenFile is the only dedicated stub with five arguments; its callback36 method has five
		// parameters to match.
		Callback copenFile = new Callback(this, "callback36" , 5);
		callbacks[76] = copenFile;
		Callback copenTextFileAs = new Callback(this, "callback37" , 4);
		callbacks[77] = copenTextFileAs;
		Callback ccreateBlankFile = new Callback(this, "callback38" , 4);
		callbacks[78] = ccreateBlankFile;
		Callback copenTemplateFile = new Callback(this, "callback39" , 4);
		callbacks[79] = copenTemplateFile;
		Callback copenCloneDocument = new Callback(this, "callback40" , 3);
		callbacks[80] = copenCloneDocument;
		Callback ccreateAnotherView = new Callback(this, "callback41" , 4);
		callbacks[81] = ccreateAnotherView;
		// These last two are used by IEditorService slots 10 and 14, messageBox and setDeviceMenu.
		Callback cSlot10Args6 = new Callback(this, "callback10", 6);
		callbacks[82] = cSlot10Args6;
		Callback cSlot14Args1 = new Callback(this, "callback14", 1);
		callbacks[83] = cSlot14Args1;

		/*
		 * IUnknown
		 */
		int unknowns = 3 * 4;
		// Each table is a block of 4-byte function addresses, so its size is the entry count times
		// 4; here 3 entries give 12 bytes. The block comes from GlobalAlloc and is freed in
		// dispose, not by the garbage collector.
		int methodPtr = OS.GlobalAlloc(64, unknowns);
		// Entry order is COM slot order: a native caller indexes the table by position, so
		// QueryInterface, AddRef and Release must sit at positions 0, 1 and 2 in every table
		// below.
		int[] methods = new int[] {
			cQueryInterface.getAddress(),
			cAddRef.getAddress(),
			cRelease.getAddress()
		};
		// Copies the Java int array into the native block; the byte count must equal four times
		// the array length so that every entry is written.
		OLE.MoveMemory(methodPtr, methods, unknowns);
		// Each table is stored at the index of its kind constant; createInterface later copies
		// this address into each new interface block.
		vtbls[IUnknown] = methodPtr;
		
		/*
		 * IOleWindow
		 */
		Callback cGetWindow = cSlot3Args2;
		// ContextSensitiveHelp gets the two-argument slot 4 stub, which ten of the twenty tables
		// reuse under different method names.
		Callback cContextSensitiveHelp = cSlot4Args2;
		
		// Five entries, the three IUnknown slots plus GetWindow and ContextSensitiveHelp, so 20
		// bytes.
		int olewindows = 5 * 4;
		int olewmethodPtr = OS.GlobalAlloc(64, olewindows);
		int[] olewmethods = new int[] {
			cQueryInterface.getAddress(),
			cAddRef.getAddress(),
			cRelease.getAddress(),
			cGetWindow.getAddress(),
			cContextSensitiveHelp.getAddress()
		};
		OLE.MoveMemory(olewmethodPtr, olewmethods, olewindows);
		vtbls[IOleWindow] = olewmethodPtr;


		/**
		 * IOleInPlaceSite
		 */
		Callback cCanInPlaceActivate = cSlot5Args1;
		// Each name here maps a method of this interface to the stub for its slot;
		// cOnInPlaceActivate is the same object used later for IAdviseSink's OnSave and
		// IOleClientSite's ShowObject, all of them slot 6 with one argument.
		Callback cOnInPlaceActivate = cSlot6Args1;
		Callback cOnUIActivate = cSlot7Args1;
		// GetWindowContext passes six words, so it takes the six-argument slot 8 stub.
		Callback cGetWindowContext = cSlot8Args6;
		Callback cScroll = cSlot9Args2;
		Callback cOnUIDeactivate = cSlot10Args2;
		Callback cOnInPlaceDeactivate = cSlot11Args1;
		Callback cDiscardUndoState = cSlot12Args1;
		Callback cDeactivateAndUndo = cSlot13Args1;
		Callback cOnPosRectChange = cSlot14Args2;
		
		// 15 entries, 60 bytes: the five IOleWindow entries followed by ten for slots 5 to 14.
		int oleips = 15 * 4;
		int oleipmethodPtr = OS.GlobalAlloc(64, oleips);
		// The first five entries are exactly the IOleWindow table, so the same stub answers slot 3
		// and slot 4 through either kind of pointer.
		int[] oleipmethods = new int[] {
				cQueryInterface.getAddress(),
				cAddRef.getAddress(),
				cRelease.getAddress(),
				cGetWindow.getAddress(),
				cContextSensitiveHelp.getAddress(),
				cCanInPlaceActivate.getAddress(),
				cOnInPlaceActivate.getAddress(),
				cOnUIActivate.getAddress(),
				cGetWindowContext.getAddress(),
				cScroll.getAddress(),
				cOnUIDeactivate.getAddress(),
				cOnInPlaceDeactivate.getAddress(),
				cDiscardUndoState.getAddress(),
				cDeactivateAndUndo.getAddress(),
				cOnPosRectChange.getAddress()
		};
		OLE.MoveMemory(oleipmethodPtr, oleipmethods, oleips);
		vtbls[IOleInPlaceSite] = oleipmethodPtr;
		
		/* 
		 * IOleInPlaceUIWindow
		 */
		Callback cGetBorder = cSlot5Args2;
		// Slots 5 to 8 here; the frame table below repeats them in the same positions.
		Callback cRequestBorderSpace = cSlot6Args2;
		Callback cSetBorderSpace = cSlot7Args2;
		Callback cSetActiveObject = cSlot8Args3;

		// Nine entries, 36 bytes.
		int oleipuis = 9 * 4;
		int oleipuipmethodPtr = OS.GlobalAlloc(64, oleipuis);
		int[] oleipuimethods = new int[] {
				cQueryInterface.getAddress(),
				cAddRef.getAddress(),
				cRelease.getAddress(),
				cGetWindow.getAddress(),
				cContextSensitiveHelp.getAddress(),
				cGetBorder.getAddress(),
				cRequestBorderSpace.getAddress(),
				cSetBorderSpace.getAddress(),
				cSetActiveObject.getAddress()
		};
		OLE.MoveMemory(oleipuipmethodPtr, oleipuimethods, oleipuis);
		vtbls[IOleInPlaceUIWindow] = oleipuipmethodPtr;
		
		/*
		 * IOleInPlaceFrame
		 */
		Callback cInsertMenus = cSlot9Args3;
		// Slots 9 to 14 of the frame; cSetMenu is the four-argument slot 10 stub, which
		// IEditorSite reuses for convertToSiteTime.
		Callback cSetMenu = cSlot10Args4;
		Callback cRemoveMenus = cSlot11Args2;
		Callback cSetStatusText = cSlot12Args2;
		Callback cEnableModeless = cSlot13Args2;
		Callback cTranslateAccelerator = cSlot14Args3;
		
		// 15 entries, 60 bytes: the nine IOleInPlaceUIWindow entries followed by six frame
		// methods. It is the same size as the in-place site table but holds different stubs from
		// slot 5 on.
		int oleipfs = 15 * 4;
		int oleipfmethodPtr = OS.GlobalAlloc(64, oleipfs);
		int[] oleipfmethods = new int[] {
				cQueryInterface.getAddress(),
				cAddRef.getAddress(),
				cRelease.getAddress(),
				cGetWindow.getAddress(),
				cContextSensitiveHelp.getAddress(),
				cGetBorder.getAddress(),
				cRequestBorderSpace.getAddress(),
				cSetBorderSpace.getAddress(),
				cSetActiveObject.getAddress(),
				cInsertMenus.getAddress(),
				cSetMenu.getAddress(),
				cRemoveMenus.getAddress(),
				cSetStatusText.getAddress(),
				cEnableModeless.getAddress(),
				cTranslateAccelerator.getAddress()
		};
		OLE.MoveMemory(oleipfmethodPtr, oleipfmethods, oleipfs);
		vtbls[IOleInPlaceFrame] = oleipfmethodPtr;
		
		/*
		 * IAdviseSink
		 */
		Callback cOnDataChange = cSlot3Args3;
		// Slots 3 to 7 here reuse existing stubs; no new Callback is made for this interface.
		Callback cOnViewChange = cSlot4Args3;
		Callback cOnRename = cSlot5Args2;
		Callback cOnSave = cSlot6Args1;
		Callback cOnClose = cSlot7Args1;
		// 3 * 4 + 20 counts the three IUnknown entries plus five more: 12 + 20 = 32 bytes for
		// eight entries.
		int adds = 3 * 4 + 20;
		int addPtr = OS.GlobalAlloc(64, adds);
		int[] adviseSink = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cOnDataChange.getAddress(),
					cOnViewChange.getAddress(),
					cOnRename.getAddress(),
					cOnSave.getAddress(),
					cOnClose.getAddress()
		};
		OLE.MoveMemory(addPtr, adviseSink, adds);
		vtbls[IAdviseSink] = addPtr;
		
		/*
		 * IOleControlSite
		 */
		Callback cOnControlInfoChanged = cSlot3Args1;
		// LockInPlaceActivate shares the two-argument slot 4 stub with ContextSensitiveHelp; both
		// forward slot 4, and only the object behind the pointer tells them apart.
		Callback cLockInPlaceActivate = cSlot4Args2;
		Callback cGetExtendedControl = cSlot5Args2;
		// TransFormCoords takes the four-argument slot 6 stub, which no other table uses.
		Callback cTransFormCoords = cSlot6Args4;
		Callback cSiteTranslateAccelerator = cSlot7Args3;
		Callback cOnFocus = cSlot8Args2;
		Callback cShowPropertyFrame = cSlot9Args1;
		// Ten entries, 40 bytes.
		int sites = 10 * 4;
		int sitePtr = OS.GlobalAlloc(64, sites);
		int[] controlSite = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cOnControlInfoChanged.getAddress(),
					cLockInPlaceActivate.getAddress(),
					cGetExtendedControl.getAddress(),
					cTransFormCoords.getAddress(),
					cSiteTranslateAccelerator.getAddress(),
					cOnFocus.getAddress(),
					cShowPropertyFrame.getAddress()					
		};
		OLE.MoveMemory(sitePtr, controlSite, sites);
		vtbls[IOleControlSite] = sitePtr;
		
		/*
		 * IDispatch
		 */
		Callback cGetTypeInfoCount = cSlot3Args2;
		Callback cGetTypeInfo = cSlot4Args4;
		// GetIDsOfNames needs six arguments at slot 5, matched by the six-parameter callback5.
		Callback cGetIDsOfNames = cSlot5Args6;
		// Invoke is the nine-argument slot 6 stub, so the nine-parameter callback6 serves it and
		// passes all nine words on.
		Callback cInvoke = cSlot6Args9;
		// 12 + 16 = 28 bytes for seven entries.
		int ids = 3 * 4 + 16;
		int idPtr = OS.GlobalAlloc(64, ids);
		int[] disp = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cGetTypeInfoCount.getAddress(),
					cGetTypeInfo.getAddress(),
					cGetIDsOfNames.getAddress(),
					cInvoke.getAddress()
		};
		OLE.MoveMemory(idPtr, disp, ids);
		vtbls[IDispatch] = idPtr;
		
		/*
		 * IOleClientSite
		 */		
		Callback cSaveObject = cSlot3Args1;
		// cGetMoniker is the four-argument slot 4 stub that IDispatch's GetTypeInfo also uses.
		Callback cGetMoniker = cSlot4Args4;
		Callback cGetContainer = cSlot5Args2;
		Callback cShowObject = cSlot6Args1;
		Callback cOnShowWindow = cSlot7Args2;
		Callback cRequestNewObjectLayout = cSlot8Args1;
		// Nine entries, 36 bytes.
		int cds = 9 * 4;
		int clientPtr = OS.GlobalAlloc(64, cds);
		int[] clientSite = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cSaveObject.getAddress(),
					cGetMoniker.getAddress(),
					cGetContainer.getAddress(),
					cShowObject.getAddress(),
					cOnShowWindow.getAddress(),
					cRequestNewObjectLayout.getAddress()
		};
		OLE.MoveMemory(clientPtr, clientSite, cds);
		vtbls[IOleClientSite] = clientPtr;
		
		/*
		 * IOleContainer
		 */		
		Callback cParseDisplayName = cSlot3Args5;
		// cEnumObjects shares the three-argument slot 4 stub with IAdviseSink's OnViewChange and
		// IDataObject's GetDataHere.
		Callback cEnumObjects = cSlot4Args3;
		Callback cLockContainer = cSlot5Args2;
		// 12 + 12 = 24 bytes for six entries.
		int cbs = 3 * 4 + 12;
		int bandingPtr = OS.GlobalAlloc(64, cbs);
		int[] binding = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cParseDisplayName.getAddress(),
					cEnumObjects.getAddress(),
					cLockContainer.getAddress()
		};
		OLE.MoveMemory(bandingPtr, binding, cbs);
		vtbls[IOleContainer] = bandingPtr;	
		
		/*
		 * IPropertyNotifySink
		 */
		Callback cOnChanged = cSlot3Args2;
		// OnRequestEdit is yet another user of the two-argument slot 4 stub.
		Callback cOnRequestEdit = cSlot4Args2;
		
		// 12 + 8 = 20 bytes for five entries.
		int property = 3 * 4 + 8;
		int propertyPtr = OS.GlobalAlloc(64, property);
		int[] propertyNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cOnChanged.getAddress(),
					cOnRequestEdit.getAddress()
		};
		OLE.MoveMemory(propertyPtr, propertyNS, property);
		vtbls[IPropertyNotifySink] = propertyPtr;
		
		/*
		 * IDropTarget
		 */
		Callback cDragEnter = cSlot3Args6;
		// DragOver takes the five-argument slot 4 stub, which no other table uses; DragEnter and
		// Drop take six words each at slots 3 and 6.
		Callback cDragOver = cSlot4Args5;
		Callback cDragLeave = cSlot5Args1;
		Callback cDrop = cSlot6Args6;
		
		// Written as 4 * 4 + 12, unlike the others, but it still gives 28 bytes for seven entries.
		int drop = 4 * 4 + 12;
		int dropNSPtr = OS.GlobalAlloc(64, drop);
		int[] dropNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cDragEnter.getAddress(),
					cDragOver.getAddress(),
					cDragLeave.getAddress(),
					cDrop.getAddress()
		};
		OLE.MoveMemory(dropNSPtr, dropNS, drop);
		vtbls[IDropTarget] = dropNSPtr;
		
		/*
		 * IDataObject
		 */
		Callback cGetData = cSlot3Args3;
		Callback cGetDataHere = cSlot4Args3;
		Callback cQueryGetData = cSlot5Args2;
		Callback cGetCanonicalFormatEtc = cSlot6Args3;
		Callback cSetData = cSlot7Args4;
		Callback cEnumFormatEtc = cSlot8Args3;
		// DAdvise shares the five-argument slot 9 stub with IEditorService's showHelp.
		Callback cDAdvise = cSlot9Args5;
		Callback cDUnadvise = cSlot10Args2;
		Callback cEnumDAdvise = cSlot11Args2;
		
		// Twelve entries, 48 bytes, covering slots 0 to 11.
		int dataObject = 12 * 4;
		int dataObjectPtr = OS.GlobalAlloc(64, dataObject);
		int[] dataObjectNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cGetData.getAddress(),
					cGetDataHere.getAddress(),
					cQueryGetData.getAddress(),
					cGetCanonicalFormatEtc.getAddress(),
					cSetData.getAddress(),
					cEnumFormatEtc.getAddress(),
					cDAdvise.getAddress(),
					cDUnadvise.getAddress(),
					cEnumDAdvise.getAddress()
		};
		OLE.MoveMemory(dataObjectPtr, dataObjectNS, dataObject);
		vtbls[IDataObject] = dataObjectPtr;
		
		/*
		 * IDropSource
		 */
		Callback cQueryContinueDrag = cSlot3Args3;
		// Both drop source methods reuse existing stubs, slot 3 with three arguments and slot 4
		// with two.
		Callback cGiveFeedback = cSlot4Args2;
		
		// 12 + 8 = 20 bytes for five entries.
		int dropsource = 3 * 4 + 8;
		int dropsourcePtr = OS.GlobalAlloc(64, dropsource);
		int[] dropsourceNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cQueryContinueDrag.getAddress(),
					cGiveFeedback.getAddress()
		};
		OLE.MoveMemory(dropsourcePtr, dropsourceNS, dropsource);
		vtbls[IDropSource] = dropsourcePtr;
		
		/*
		 * IEnumFORMATETC
		 */
		Callback cNext = cSlot3Args4;
		// cSkip and cReset are the same stubs used at slots 4 and 5 elsewhere; only the map entry
		// for the interface pointer decides which Java object handles them.
		Callback cSkip = cSlot4Args2;
		Callback cReset = cSlot5Args1;
		Callback cClone = cSlot6Args2;
		
		// 16 + 12 = 28 bytes for seven entries.
		int enumFormatTC = 4 * 4 + 12;
		int enumFormatTCPtr = OS.GlobalAlloc(64, enumFormatTC);
		// The trailing comma is allowed in a Java array initializer and adds no element, so the
		// array still has seven entries and matches the 28 bytes copied.
		int[] enumFormatTCNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cNext.getAddress(),
					cSkip.getAddress(),
					cReset.getAddress(),
					cClone.getAddress(),
		};
		OLE.MoveMemory(enumFormatTCPtr, enumFormatTCNS, enumFormatTC);
		vtbls[IEnumFORMATETC] = enumFormatTCPtr;

		/*
		 * IEditorSiteTime
		 */
		Callback cCompare = cSlot3Args4;
		
		// 12 + 4 = 16 bytes for four entries; the trailing comma in the array below adds no
		// element.
		int editorSiteTime = 3 * 4 + 4;
		int editorSiteTimePtr = OS.GlobalAlloc(64, editorSiteTime);
		int[] editorSiteTimeNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cCompare.getAddress(),
					
		};
		OLE.MoveMemory(editorSiteTimePtr, editorSiteTimeNS, editorSiteTime);
		vtbls[IEditorSiteTime] = editorSiteTimePtr;
		
		/*
		 * IEditorSiteProperty
		 */
		Callback cGetDocumentRoot = cSlot3Args3;
		Callback cGetPolicy2 = cSlot4Args3;
		Callback cGetLastFolderForOpen = cSlot5Args4;
		// SetLastFolderForOpen is the only user of the five-argument slot 6 stub.
		Callback cSetLastFolderForOpen = cSlot6Args5;
		Callback cIsNullSite = cSlot7Args3;
		Callback cGetJSPVersion = cSlot8Args3;
		
		// 12 + 24 = 36 bytes for nine entries.
		int editorSiteProperty=  3 * 4 + 24;
		int editorSitePropertyPtr = OS.GlobalAlloc(64, editorSiteProperty);
		int[] editorSitePropertyNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cGetDocumentRoot.getAddress(),
					cGetPolicy2.getAddress(),
					cGetLastFolderForOpen.getAddress(),
					cSetLastFolderForOpen.getAddress(),
					cIsNullSite.getAddress(),
					cGetJSPVersion.getAddress()
		};
		OLE.MoveMemory(editorSitePropertyPtr, editorSitePropertyNS, editorSiteProperty);
		vtbls[IEditorSiteProperty] = editorSitePropertyPtr;
		
		/*
		 * IEditorBaseProperty
		 */
		Callback cIsCollection = cSlot3Args2;
		Callback cGetAbsoluteURL= cSlot4Args2;
		Callback cInSite = cSlot5Args4;
		Callback cGetPolicy = cSlot6Args3;
		Callback cIsEdited = cSlot7Args3;
		Callback cCheckout = cSlot8Args3;
		Callback cLastModified = cSlot9Args3;
		Callback cGetContentType = cSlot10Args3;
		Callback cGetSize = cSlot11Args3;
		Callback cGetFullPCPath = cSlot12Args3;
		Callback cGetData2 = cSlot13Args3;
		// StoreData uses the six-argument slot 14 stub; the six-parameter callback14 forwards all
		// six words.
		Callback cStoreData = cSlot14Args6;
		// 12 + 48 = 60 bytes for fifteen entries, slots 0 to 14.
		int editorBaseProperty=  3 * 4 + 48;
		int editorBasePropertyPtr = OS.GlobalAlloc(64, editorBaseProperty);
		int[] editorBasePropertyNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cIsCollection.getAddress(),
					cGetAbsoluteURL.getAddress(),
					cInSite.getAddress(),
					cGetPolicy.getAddress(),
					cIsEdited.getAddress(),
					cCheckout.getAddress(),
					cLastModified.getAddress(),
					cGetContentType.getAddress(),
					cGetSize.getAddress(),
					cGetFullPCPath.getAddress(),
					cGetData2.getAddress(),
					cStoreData.getAddress()
		};
		OLE.MoveMemory(editorBasePropertyPtr, editorBasePropertyNS, editorBaseProperty);
		vtbls[IEditorBaseProperty] = editorBasePropertyPtr;

		/*
		 * IEditorSite
		 */
		Callback cgetSiteProperty= cSlot3Args3;
		Callback cgetProperty= cSlot4Args4;
		Callback cnormalizeURL= cSlot5Args4;
		// storeData2 uses the ten-argument slot 6 stub, the widest call in any table; the
		// ten-parameter callback6 forwards it.
		Callback cstoreData2= cSlot6Args10;
		Callback cgetNewURL= cSlot7Args9;
		Callback cisValidAsNewURL = cSlot8Args4;
		Callback caddResources = cSlot9Args7;
		Callback cconvertToSiteTime = cSlot10Args4;
		
		// 12 + 32 = 44 bytes for eleven entries; the trailing comma below adds no element.
		int editorSite=  3 * 4 + 32;
		int editorSitePtr = OS.GlobalAlloc(64, editorSite);
		int[] editorSiteNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cgetSiteProperty.getAddress(),
					cgetProperty.getAddress(),
					cnormalizeURL.getAddress(),
					cstoreData2.getAddress(),
					cgetNewURL.getAddress(),
					cisValidAsNewURL.getAddress(),
					caddResources.getAddress(),
					cconvertToSiteTime.getAddress(),
		};
		OLE.MoveMemory(editorSitePtr, editorSiteNS, editorSite);
		vtbls[IEditorSite] = editorSitePtr;

		/*
		 * IEditorService
		 */
		Callback cgetActiveEditor= cSlot3Args2;
		Callback canyFrameWindow= cSlot4Args2;
		Callback csetMDIActivate= cSlot5Args2;
		Callback cgetOutStandingSite= cSlot6Args3;
		Callback cgetSite= cSlot7Args4;
		Callback cgetApplicationIcon= cSlot8Args2;
		Callback cshowHelp= cSlot9Args5;
		// messageBox, at slot 10, takes six arguments, so it needs the six-parameter callback10.
		Callback cmessageBox= cSlot10Args6;
		Callback cgetMRUFileList= cSlot11Args3;
		Callback csetSiteMenu= cSlot12Args1;
		Callback csetBrowserMenu= cSlot13Args1;
		Callback csetDeviceMenu= cSlot14Args1;

		// 42 entries, 168 bytes: slots 0 to 14 use shared slot stubs and slots 15 to 41 use the
		// dedicated stubs made for this table.
		int editorService=  42 * 4;
		int editorServicePtr = OS.GlobalAlloc(64, editorService);
		int[] editorServiceNS = new int[] {
					cQueryInterface.getAddress(),
					cAddRef.getAddress(),
					cRelease.getAddress(),
					cgetActiveEditor.getAddress(),
					canyFrameWindow.getAddress(),
					csetMDIActivate.getAddress(),
					cgetOutStandingSite.getAddress(),
					cgetSite.getAddress(),
					cgetApplicationIcon.getAddress(),
					cshowHelp.getAddress(),
					cmessageBox.getAddress(),
					cgetMRUFileList.getAddress(),
					csetSiteMenu.getAddress(),
					csetBrowserMenu.getAddress(),
					csetDeviceMenu.getAddress(),
					csetDTCBarMenu.getAddress(),
					claunch.getAddress(),
					csetStatusPaneText.getAddress(),
					cbeginMenuMessageMode.getAddress(),
					csetMenuMessageText.getAddress(),
					cendMenuMessageMode.getAddress(),
					ccloseCLF.getAddress(),
					cfloatCLF.getAddress(),
					ccloseDOL.getAddress(),
					cfloatDOL.getAddress(),
					callDocumentsSaved.getAddress(),
					ccloseAllDocuments.getAddress(),
					cgetWaoFileName.getAddress(),
					cisTwainReady.getAddress(),
					cstartTwain.getAddress(),
					cgetAllClassifiers.getAddress(),
					cgetClassificationsForClassifier.getAddress(),
					cgetClassName.getAddress(),
					cgetBeansInJar.getAddress(),
					cgetBeanInfoShared.getAddress(),
					cgetMainWindow.getAddress(),
					copenFile.getAddress(),
					copenTextFileAs.getAddress(),
					ccreateBlankFile.getAddress(),
					copenTemplateFile.getAddress(),
					copenCloneDocument.getAddress(),
					ccreateAnotherView.getAddress()

		};
		// This is the last table; every one of the twenty kinds now has a non-zero vtbls entry.
		OLE.MoveMemory(editorServicePtr, editorServiceNS, editorService);
		vtbls[IEditorService] = editorServicePtr;
	}
	
	/**
	 * Maps each live interface block address, boxed as an Integer, to the IOleCallback that
	 * handles it. Hashtable compares Integer keys by value, so a lookup with a new Integer of the
	 * same address finds the entry. createInterface adds entries and deleteInterface removes them.
	 */
	private Hashtable objectMap = new Hashtable();
	/**
	 * Vtable address for each interface kind, indexed by the kind constants; zero means the kind
	 * has no table.
	 */
	private int[] vtbls = new int[maxSupportedInterfaces];
	/**
	 * Set in the constructor and set to null by dispose.
	 */
	private Callback[] callbacks;
	
	/**
	 * Raises the static use count and returns the new value; each call must be paired with
	 * release.
	 */
	public static final int addRef() {
		refCount++;
		return refCount;
	}

	/**
	 * Slot 0 dispatch: arg0 is the interface pointer the native caller passed, which is the block
	 * address from createInterface, so it serves as the map key. An unknown address yields E_FAIL
	 * without calling anything; otherwise the object gets slot 0, the three arguments, and zeros
	 * in the remaining nine argument positions.
	 */
	final int callback0(int arg0, int arg1, int arg2) {
		// A fresh Integer is boxed for each lookup; Hashtable matches it to the stored key by
		// equals and hashCode, not by identity.
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		// The object's return value goes back to the native caller unchanged as the method's
		// result.
		return ((IOleCallback)object).callback(0, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Slot 1 carries only the interface pointer; this class keeps no per-interface count, so any
	 * reference counting is left to the object's callback.
	 */
	final int callback1(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(1, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Every overload of a callbackN forwards the same slot number N; the overloads differ only in
	 * the argument counts the stubs were built with, e.g. IOleInPlaceSite slot 10 passes two words
	 * and IEditorService slot 10 passes six.
	 */
	final int callback10(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(10, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback10(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(10, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback10(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(10, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback10(int arg0, int arg1, int arg2, int arg3, int arg4,int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(10, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}
	/**
	 * Slot 11 overloads serve IOleInPlaceSite (one argument), IOleInPlaceFrame and IDataObject
	 * (two), and IEditorBaseProperty and IEditorService (three).
	 */
	final int callback11(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(11, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback11(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(11, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback11(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(11, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback12(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(12, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback12(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(12, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback12(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(12, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback13(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(13, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback13(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(13, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback13(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(13, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback14(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(14, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback14(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(14, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback14(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(14, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback14(int arg0, int arg1, int arg2, int arg3, int arg4,int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(14, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}
	/**
	 * callback15 to callback41 each serve a single IEditorService slot and pass their own number
	 * as the slot.
	 */
	final int callback15(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(15, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback16(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(16, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback17(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(17, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback18(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(18, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback19(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(19, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Slot 2 dispatch, taking just the interface pointer; the map entry stays in place, since only
	 * deleteInterface removes it.
	 */
	final int callback2(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(2, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback20(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(20, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback21(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(21, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback22(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(22, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback23(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(23, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback24(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(24, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback25(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(25, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback26(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(26, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback27(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(27, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback28(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(28, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback29(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(29, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Slot 3 has six overloads, one for each argument count from one to six, and the tables use
	 * every one of them.
	 */
	final int callback3(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback3(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback3(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback3(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback3(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback3(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(3, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}
	final int callback30(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(30, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback31(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(31, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback32(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(32, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback33(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(33, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback34(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(34, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback35(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(35, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback36(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(36, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback37(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(37, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback38(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(38, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback39(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(39, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback4(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(4, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback4(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(4, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback4(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(4, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback4(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(4, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback40(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(40, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback41(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(41, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	final int callback5(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(5, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback5(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(5, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback5(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(5, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback5(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(5, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback5(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(5, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback6(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Nine-argument form used by IDispatch Invoke; all nine words reach the object and the last
	 * three positions stay zero.
	 */
	final int callback6(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, 0, 0, 0);
	}

	/**
	 * Ten-argument form for IEditorSite storeData2, the widest call, which leaves only two
	 * positions zero.
	 */
	final int callback6(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(6, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, 0, 0);
	}

	final int callback7(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(7, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback7(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(7, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback7(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(7, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback7(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(7, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Nine-argument slot 7, bound by IEditorSite getNewURL.
	 */
	final int callback7(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(7, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, 0, 0, 0);
	}

	final int callback8(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(8, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback8(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(8, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback8(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(8, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback8(int arg0, int arg1, int arg2, int arg3) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(8, arg0, arg1, arg2, arg3, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback8(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(8, arg0, arg1, arg2, arg3, arg4, arg5, 0, 0, 0, 0, 0, 0);
	}

	final int callback9(int arg0) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(9, arg0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback9(int arg0, int arg1) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(9, arg0, arg1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback9(int arg0, int arg1, int arg2) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(9, arg0, arg1, arg2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	final int callback9(int arg0, int arg1, int arg2, int arg3, int arg4) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(9, arg0, arg1, arg2, arg3, arg4, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Seven-argument slot 9, bound by IEditorSite addResources.
	 */
	final int callback9(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
		Object object = objectMap.get(new Integer(arg0));
		if(object == null) return E_FAIL;
		return ((IOleCallback)object).callback(9, arg0, arg1, arg2, arg3, arg4, arg5, arg6, 0, 0, 0, 0, 0);
	}

	/**
	 * Builds a COM object for oleCallback: a 4-byte block whose only word is the address of the
	 * vtable for interfaceType, so native code sees a usable interface pointer. The block's
	 * address is both the returned pointer and the map key the callbackN methods use; e.g. for a
	 * block at address A, a native QueryInterface call arrives as callback0(A, riid, ppv) and
	 * reaches oleCallback. interfaceType is not recorded, so the object receives only slot
	 * numbers. A null callback returns 0 and allocates nothing.
	 */
	public final int createInterface(IOleCallback oleCallback, int interfaceType) {
		if(oleCallback == null) return 0;
		// Each call allocates a new block, so one IOleCallback may own several interface pointers,
		// each a separate map entry to be released through deleteInterface.
		int cInterface = OS.GlobalAlloc(64, 4);
		// The table address comes from vtbls; an interfaceType outside 0 to 19 throws
		// ArrayIndexOutOfBoundsException here, before anything is registered.
		int[] interface3 = new int[] {vtbls[interfaceType]};
		// Writes that one word, so native code sees an object whose first field is its vtable
		// pointer.
		OLE.MoveMemory(cInterface, interface3, 4);
		// Registration must happen before the pointer reaches native code, since a call through an
		// unregistered address gets E_FAIL.
		objectMap.put(new Integer(cInterface), oleCallback);
		return cInterface;
	}
	
	/**
	 * Frees an interface block and unregisters it, so later calls through the old pointer find no
	 * map entry. Zero, which createInterface returns for a null callback, is ignored.
	 */
	public final void deleteInterface(int cInterface) {
		if(cInterface == 0) return;
		OS.GlobalFree(cInterface);
		// Removal uses a value-equal Integer, so it finds the entry that createInterface stored.
		objectMap.remove(new Integer(cInterface));
	}
	/**
	 * Tears down in reverse order of setup: native stubs, then interface blocks still registered,
	 * then the tables, then OLE itself. Blocks never passed to deleteInterface are freed here, so
	 * pointers a caller still holds become invalid.
	 */
	final void dispose() {
		for(int i=0;i<callbacks.length;i++){
			// Each stub is released, so the tables that hold their addresses must not be called
			// after this.
			callbacks[i].dispose();
		}
		// Nulls the array after its Callbacks are disposed; a second dispose on the same instance
		// would then throw NullPointerException in the loop above.
		callbacks = null;
		// Only the native blocks are freed; the map entries themselves stay, but the whole
		// instance is dropped right after.
		Enumeration keys = objectMap.keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// createInterface is the only writer of the private map and always stores Integer
			// keys, so this check passes for every key.
			if(key != null && key instanceof Integer) {
				// Frees each interface block still registered, just as deleteInterface would.
				OS.GlobalFree(((Integer)key).intValue());
			}
		}
		// After construction every kind has a table, so each index is freed; the zero check skips
		// a kind that has none.
		for(int i=0;i<maxSupportedInterfaces;i++){
			if(vtbls[i] != 0)
				OS.GlobalFree(vtbls[i]);
		}
		// Cleared so that getDefaultMgr builds, and re-initializes OLE for, a new manager on its
		// next call.
		defaultMgr = null;
		// Balances the OleInitialize made by the constructor.
		OS.OleUninitialize();
	}
	/**
	 * Creates the manager on first use and returns the same one until dispose or release clears
	 * it. There is no locking, and construction, including OleInitialize, runs on whichever thread
	 * first calls this.
	 */
	public static final OleCallbackMgr getDefaultMgr() {
		if(defaultMgr == null) {
			defaultMgr = new OleCallbackMgr();
		}
		return defaultMgr;
	}
	/**
	 * Lowers the use count and, when it reaches exactly zero, disposes the default manager;
	 * defaultMgr must be non-null at that point, so getDefaultMgr must have been called since the
	 * last teardown. For example, after two addRef calls, the first release returns 1 and the
	 * second disposes and returns 0.
	 */
	public static final int release() {
		refCount--;
		if(refCount == 0 ){
			defaultMgr.dispose();
			// dispose has already set this to null, so the assignment leaves the same state.
			defaultMgr = null;
		}
		return refCount;
	}
}
