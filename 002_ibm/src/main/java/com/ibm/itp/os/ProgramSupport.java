package com.ibm.itp.os;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.win32.Converter;
import com.ibm.swt.win32.OS;

/**
 * Support class for querying program registrations and launching programs on Win32.
 */
public final class ProgramSupport { 

	/**
	 * Each name ends in a zero byte so it can be passed directly as a null-terminated registry key
	 * name.
	 */
	static final byte[] OPEN = new byte[] {'o', 'p', 'e', 'n', 0}; 
	static final byte[] SHELL = new byte[] {'s', 'h', 'e', 'l', 'l', 0}; 
	static final byte[] COMMAND = new byte[] {'c', 'o', 'm', 'm', 'a', 'n', 'd', 0};
	static final byte[] DEFAULTICON = new byte[] {'D', 'e', 'f', 'a', 'u', 'l', 't', 'I', 'c', 'o', 'n', 0};
	static final byte[] INSERTABLE = new byte[] {'I', 'n', 's', 'e', 'r', 't', 'a', 'b', 'l', 'e', 0};
	static final byte[] DOCOBJECT = new byte[] {'D', 'o', 'c', 'O', 'b', 'j', 'e', 'c', 't', 0};
	static final byte[] CLSID = new byte[] {'C', 'L', 'S', 'I', 'D', 0};
	static final byte[] PROGID = new byte[] {'P', 'r', 'o', 'g', 'I', 'D', 0};	
	static final byte[] CONTROL = new byte[] {'C', 'o', 'n', 't', 'r', 'o', 'l', 0};
	static final byte[] PROTOCOL = new byte[] {'P', 'r', 'o', 't', 'o', 'c', 'o', 'l', 0};
	static final byte[] STDFILEEDITING = new byte[] {'S', 't', 'd', 'F', 'i', 'l', 'e', 'E', 'd', 'i', 't', 'i', 'n', 'g', 0};
	static final byte[] SERVER = new byte[] {'S', 'e', 'r', 'v', 'e', 'r', 0};
	static final byte[] NOTINSERTABLE = new byte[] {'N', 'o', 't', 'I', 'n', 's', 'e', 'r', 't', 'a', 'b', 'l', 'e', 0};

/**
 * Closes a set of registry keys.
 * 
 * @param keyHandlePtrs int[]
 */
static final void closeKey(int[] keyHandlePtrs) {
	// Handles are closed in reverse, so each subkey is closed before the key it was opened under.
	for (int index = keyHandlePtrs.length - 1; index > -1; index--) {
		OS.RegCloseKey(keyHandlePtrs[index]);
	}

}
/**
 * Answers the default registry value of the given program ID.
 */
public static final String getFriendlyName(String programID) {
	byte[][] keys1 = new byte[][] {Converter.wcsToMbcs(0,programID,true)};
	byte[] buffer = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys1);
	char [] charArray = Converter.mbcsToWcs(0,buffer);
	// Drops the last char, the terminator carried over from the registry data.
	return new String(charArray,0,charArray.length-1);
}
/**
 * Answers whether a registry key exists.
 * 
 * @param rootKey int
 * @param subKeys byte[][]
 */
static final boolean keyExists(int rootKey, byte[][] subKeys) {

	// init
	boolean returnResult = true;
	int[] intPtr = new int[1];
	// One slot for the handle opened from rootKey plus one per subkey level; three subkeys give
	// four slots.
	int[] keyHandlePtrs = new int[subKeys.length + 1];
	byte[] nullBytes = new byte[1];
	
	// open keys
	int result = OS.RegOpenKeyEx(rootKey, nullBytes, 0, OS.KEY_READ | OS.KEY_QUERY_VALUE, intPtr); 
	keyHandlePtrs[0] = intPtr[0];
	// Nothing else was opened yet, so there is nothing to close.
	if (result != 0) return false;
	for (int index = 0; index < subKeys.length; index++) {
		result = OS.RegOpenKeyEx(keyHandlePtrs[index], subKeys[index], 0, OS.KEY_READ | OS.KEY_QUERY_VALUE, intPtr); 
		keyHandlePtrs[index+1] = intPtr[0];
		// Stops at the first missing level; later slots stay zero.
		if (result != 0) {returnResult = false;break;}
	}
	
	// close keys
	for (int index = keyHandlePtrs.length - 1; index > -1; index--) {
		// Zero slots were never opened and are skipped.
		if (keyHandlePtrs[index] != 0) result = OS.RegCloseKey(keyHandlePtrs[index]);
	}
	
	// answer result
	return returnResult;
}
/**
 * Loads the large icon at the given index from a file, or answers null if there is none.
 */
public static final Image loadLargeIcon(String fileName, int index) {
	int[] phiconLarge;
	// Null means only the large icon is extracted; the final 1 asks for one icon.
	int[] phiconSmall = null;
	phiconLarge = new int[1];
	OS.ExtractIconEx(Converter.wcsToMbcs(0,fileName,true),index,phiconLarge,phiconSmall,1);
	// A zero handle means the file has no icon at that index.
	if (phiconLarge[0] == 0) return null;
	return Image.win32_new(1, phiconLarge[0], 0);
}
/**
 * Loads the small icon at the given index from a file, or answers null if there is none.
 */
public static final Image loadSmallIcon(String fileName, int index) {
	int[] phiconLarge;
	int[] phiconSmall;
	// Null means only the small icon is extracted.
	phiconLarge = null;
	phiconSmall = new int[1];
	OS.ExtractIconEx(Converter.wcsToMbcs(0,fileName,true),index,phiconLarge,phiconSmall,1);
	if (phiconSmall[0] == 0) return null;
	return Image.win32_new(1, phiconSmall[0], 0);
}

/**
 * Opens a set of registry keys.  Answers a collection of the
 * key pointers.  The first key in the array is the given root
 * key.  Each following key, if any, is a key under the previous
 * key.
 * 
 * @param rootKey The root of the key path.
 * @param subKeys Subkeys.
 */
static final int[] openKey(int rootKey, byte[][] subKeys) {

	// open keys
	int[] intPtr = new int[1];
	int[] keyHandlePtrs = new int[subKeys.length + 1];
	byte[] nullBytes = new byte[1];
	// Slot 0 holds a handle opened from rootKey itself, so every slot is a handle that closeKey
	// closes.
	OS.RegOpenKeyEx(rootKey, nullBytes, 0, OS.KEY_READ | OS.KEY_QUERY_VALUE, intPtr); 
	keyHandlePtrs[0] = intPtr[0];
	for (int index = 0; index < subKeys.length; index++) {
		// Each level opens under the previous slot's handle, so the last slot is the deepest key.
		OS.RegOpenKeyEx(keyHandlePtrs[index], subKeys[index], 0, OS.KEY_READ | OS.KEY_QUERY_VALUE, intPtr); 
		keyHandlePtrs[index+1] = intPtr[0];
	}
	
	// answer value
	return keyHandlePtrs;
}
/**
	 * Queries the default registry value.
	 * 
	 * @param rootKey The root key.
	 * @param subKeys Subkeys.
	 *
	 * @return The default value of the last key or a single zero byte
	 *			if the value has no data.
	 */
	static final byte[] queryDefaultRegistryValue(int rootKey, byte[][] subKeys) {

		// open keys
		int[] keyHandlePtrs = openKey(rootKey, subKeys);
		
		// get value size
		byte[] lpValueName = new byte[1];
		int[] lpType = new int[1];
		int[] lpcbData = new int[1];
		byte[] value = new byte[1];
		// A zero data pointer makes this call only report the value's byte size into lpcbData.
		OS.RegQueryValueEx(keyHandlePtrs[subKeys.length], lpValueName, 0, lpType, 0, lpcbData); 
		// With no data the answer stays the single zero byte from above.
		if (lpcbData[0] > 0) {
			int pszText = OS.HeapAlloc(OS.GetProcessHeap(), OS.HEAP_ZERO_MEMORY, lpcbData[0]);							
			OS.RegQueryValueEx(keyHandlePtrs[subKeys.length], lpValueName, 0, lpType, pszText, lpcbData); 	
	
			// answer value
			value = new byte[lpcbData[0]];
			// Copy out before freeing the native buffer.
			OS.MoveMemory(value, pszText, lpcbData[0]);
			OS.HeapFree(OS.GetProcessHeap(), 0, pszText);
			if (lpType[0] == OS.REG_EXPAND_SZ) {
				// Room for expansion at twice the stored size, e.g. 20 bytes give a 40-byte
				// buffer.
				int bufferSize = lpcbData[0]*2;
				byte[] newValue = new byte[bufferSize];
				OS.ExpandEnvironmentStrings(value, newValue, bufferSize);
				int index = 0;
				for (index = 0; newValue[index] != 0; index++) ;
				// Counts the terminator too, so "C:\x" gives 5 bytes and the value stays
				// null-terminated like unexpanded ones.
				index++;
				value = new byte[index];
				System.arraycopy(newValue,0,value,0,index);
			}
		}		

		// close keys
		closeKey(keyHandlePtrs);
		
		// answer value
		return value;
	}
/**
	 * Returns the command string for an extension under Win32 if
	 * one is registered.
	 * 
	 * @param extension The extension.
	 */
	public static final String queryExtension(String extension) {
		// Passing true appends a terminator, as the registry calls expect.
		byte[][] keys1 = new byte[][] {Converter.wcsToMbcs(0,extension,true)};
		byte[] registeredApplicationName = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys1);
		// The queried name keeps its terminator, so it serves directly as the next key name under
		// which shell\open\command is read.
		byte[][] keys2 = new byte[][] {registeredApplicationName, SHELL, OPEN, COMMAND};
		char [] charArray = Converter.mbcsToWcs(0,queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys2));
		return new String(charArray,0,charArray.length-1);
	}
/**
 * Returns the default icon entry registered for an extension.
 * 
 * @param extension java.lang.String
 */
public static final String queryExtensionIcon(String extension) {
	byte[][] keys1 = new byte[][] {Converter.wcsToMbcs(0,extension,true)};
	byte[] registeredApplicationName = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys1);
	byte[][] keys2 = new byte[][] {registeredApplicationName, DEFAULTICON};
	char [] charArray = Converter.mbcsToWcs(0, queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys2));
	return new String(charArray,0,charArray.length-1);
}
/**
 * @param extension java.lang.String
 */
public static final String queryExtensionProgramID(String extension) {
	byte[][] keys = new byte[][] {Converter.wcsToMbcs(0,extension,true)};
	byte[] byteArray = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys);
	if (byteArray.length == 0) return "";
	// NotInsertable is checked first, so it wins over Insertable.
	byte[][] keys1 = new byte[][] {byteArray, NOTINSERTABLE}; if (keyExists(OS.HKEY_CLASSES_ROOT, keys1)) return "";
	byte[][] keys2 = new byte[][] {byteArray, INSERTABLE}; if (keyExists(OS.HKEY_CLASSES_ROOT, keys2)) {
		char [] charArray = Converter.mbcsToWcs(0,byteArray);
		return new String(charArray,0,charArray.length-1);
	}
	// A class with protocol\StdFileEditing\server also counts, even without Insertable.
	byte[][] keys3 = new byte[][] {byteArray, PROTOCOL, STDFILEEDITING, SERVER}; if (keyExists(OS.HKEY_CLASSES_ROOT, keys3)) {
		char [] charArray = Converter.mbcsToWcs(0,byteArray);
		return new String(charArray,0,charArray.length-1);
	}
	return "";
}
/**
 * Answers the program IDs of the registered insertable classes.
 */
public static final String[] queryInsertables() {
	int[] lpcbMaxSubKeyLen = new int[1];
	int[] lpcSubKeys = new int[1];
	int[] nullArray = new int[1];
	byte[][] keys1 = new byte[][] {CLSID};
	int[] rootKeys = openKey(OS.HKEY_CLASSES_ROOT, keys1);
	// Reads the number of subkeys under CLSID and the length of the longest name, which sizes the
	// buffer and the result array.
	OS.RegQueryInfoKey (rootKeys[1],0,nullArray,0,lpcSubKeys,lpcbMaxSubKeyLen,nullArray,nullArray,nullArray,nullArray,nullArray,0);
	// Room for the terminator, which the reported length excludes.
	lpcbMaxSubKeyLen[0]++;
	int buffer = OS.HeapAlloc (OS.GetProcessHeap (), OS.HEAP_ZERO_MEMORY, lpcbMaxSubKeyLen[0]);
	// Upper bound only; trimmed to the filled count before returning.
	String[] strings = new String[lpcSubKeys[0]];
	
	int nameIndex = 0;
	byte[][] keys = new byte[][] {new byte[0], INSERTABLE};
	byte[][] keys4 = new byte[][] {new byte[0], NOTINSERTABLE};
	byte[][] keys2 = new byte[][] {new byte[0], PROTOCOL, STDFILEEDITING, SERVER};	
	// The index advances inside the condition, so every pass reads the next subkey until none
	// remain.
	for (int index = 0; OS.RegEnumKey (rootKeys[1], index++, buffer, lpcbMaxSubKeyLen[0]) != OS.ERROR_NO_MORE_ITEMS; ) {
		byte[] bytes = new byte[lpcbMaxSubKeyLen[0]];
		OS.MoveMemory(bytes, buffer, lpcbMaxSubKeyLen[0]);	
		int i=0; for (; i<bytes.length; i++) if (bytes[i] == 0) break;
		// Keeps the terminator so the copied name is a valid key name.
		i++;
		// Each iteration gets fresh arrays, since the three key paths are reused across
		// iterations.
		keys[0] = new byte[i]; keys4[0] = new byte[i]; keys2[0] = new byte[i];
		System.arraycopy(bytes,0,keys[0],0,keys[0].length); System.arraycopy(bytes,0,keys4[0],0,keys4[0].length); System.arraycopy(bytes,0,keys2[0],0,keys2[0].length);
		
		// These paths are relative to the CLSID handle, not to the root.
		if (!keyExists(rootKeys[1], keys4) && (keyExists(rootKeys[1], keys) | keyExists(rootKeys[1], keys2))) {				
			byte[][] keys3 = new byte[][] {CLSID, keys[0], PROGID};
			byte[] programID = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys3);
			// One byte means the ProgID value had no data.
			if (programID.length > 1) {
				char [] charArray = Converter.mbcsToWcs(0,programID);
				strings[nameIndex++] = new String(charArray,0,charArray.length-1);
			}
		}
	}
	OS.HeapFree (OS.GetProcessHeap (), 0, buffer);	
	String[] stringsResult = new String[nameIndex]; System.arraycopy(strings,0,stringsResult,0,nameIndex);
	// Closes both the CLSID handle and the handle in slot 0.
	closeKey(rootKeys);
	return stringsResult;
}
/**
 * Answers an array of registered executables.
 *
 * @return The array of paths.
 */
public static final String[] queryRegisteredPrograms() {
	int[] lpcbMaxSubKeyLen = new int[1];
	int[] lpcSubKeys = new int[1];
	int[] nullArray = new int[1];
	// Enumerates the top-level keys of HKEY_CLASSES_ROOT directly, with no handle to close
	// afterwards.
	OS.RegQueryInfoKey (OS.HKEY_CLASSES_ROOT,0,nullArray,0,lpcSubKeys,lpcbMaxSubKeyLen,nullArray,nullArray,nullArray,nullArray,nullArray,0);
	int buffer = OS.HeapAlloc (OS.GetProcessHeap (), OS.HEAP_ZERO_MEMORY, lpcbMaxSubKeyLen[0]);
	String[] strings = new String[lpcSubKeys[0]];
	
	int nameIndex = 0;
	byte[][] keys = new byte[][] {new byte[0], SHELL, OPEN, COMMAND};
	for (int index = 0; OS.RegEnumKey (OS.HKEY_CLASSES_ROOT, index++, buffer, lpcbMaxSubKeyLen[0]) != OS.ERROR_NO_MORE_ITEMS; ) {
		byte[] bytes = new byte[lpcbMaxSubKeyLen[0]];
		OS.MoveMemory(bytes, buffer, lpcbMaxSubKeyLen[0]);	
		int i=0; for (; i<bytes.length; i++) if (bytes[i] == 0) break;
		i++;
		keys[0] = new byte[i];
		System.arraycopy(bytes,0,keys[0],0,keys[0].length);
		byte[] buffer2 = queryDefaultRegistryValue(OS.HKEY_CLASSES_ROOT, keys);
		char [] charArray = Converter.mbcsToWcs(0,buffer2);
		// A single char is only the terminator of an empty value.
		if (charArray.length > 1) {
			String exeName = new String(charArray,0,charArray.length-1);
			if (exeName != "") strings[nameIndex++] = exeName;
		}
	}
	OS.HeapFree (OS.GetProcessHeap (), 0, buffer);	
	String[] stringsResult = new String[nameIndex]; System.arraycopy(strings,0,stringsResult,0,nameIndex);
	return stringsResult;	
}
	/**
	 * Executes a command using registered file associations.
	 * 
	 * @param command The file or command to open.
	 *
	 * @return <code>true</code> if the command was executed successfully.
	 *			<code>false</code> indicates the command couldn't be opened
	 *			(perhaps is not registered).
	 */

	public static final boolean shellExecute(String command) {
		/*
		* NOTE: Assertions should be added here for null
		* parameters.
		*/
	
		/* initialize the parameters */
		byte[] lpOperation = new byte[] {'o', 'p', 'e', 'n', 0}; 
		// Passing true appends the terminator ShellExecute expects.
		byte[] lpFile = Converter.wcsToMbcs(0,command,true);		
		
		/* open the command with its registered association */
		int lhandle = OS.ShellExecute (0, lpOperation, lpFile, null, null, OS.SW_SHOW);
			
		/* values above 32 indicate success */
		if (lhandle > 32) return true;
		
		/* return failure */
		return false;
	}
}
