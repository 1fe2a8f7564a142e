package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Color;
import com.ibm.swt.win32.CHARFORMAT2;
import com.ibm.swt.win32.Converter;
import com.ibm.swt.win32.LOGFONT;
import com.ibm.swt.win32.LRESULT;
import com.ibm.swt.win32.OS;
import com.ibm.swt.win32.PARAFORMAT;
import com.ibm.swt.win32.RECT;
import com.ibm.swt.win32.TEXTMETRIC;
import com.ibm.swt.win32.WNDCLASSEX;

/**
 * Instances of this class are selectable user interface
 * objects that allow the display and editing of text,
 * backed by the native rich edit control.
 * <p>
 * IMPORTANT: This class is <em>not</em> intended to be subclassed.
 * </p>
 */
public final class RichText extends TextEditor { 
	int font;
	boolean ignoreModify, ignoreFocus;
	public static final int LIMIT = 0x7FFFFFFF;
	public static final String DELIMITER = "\n";
	
	/**
	 * The rich edit library must be loaded before GetClassInfoEx, or the class lookup cannot find
	 * EditClass. EditProc is read once and used by every instance.
	 */
	static final int EditProc;
	static final byte [] EditClass = OS.RICHEDIT_CLASS;
	static {

		/* Load the rich edit library and get its window procedure */
		byte [] lpLibFileName = Converter.wcsToMbcs (0, "riched20.dll\0");  //$NON-NLS-1$
		OS.LoadLibrary (lpLibFileName);
		WNDCLASSEX lpWndClass = new WNDCLASSEX ();
		lpWndClass.cbSize = WNDCLASSEX.sizeof;
		OS.GetClassInfoEx (0, EditClass, lpWndClass);
		EditProc = lpWndClass.lpfnWndProc;
	}
/**
 * Constructs a new instance of this class given its parent
 * and a style value describing its behavior and appearance.
 *
 * @param parent a widget which will be the parent of the new instance
 * @param style the style of widget to construct
 */
public RichText (Composite parent, int style) {
	super (parent, style);
}
final int callWindowProc (int msg, int wParam, int lParam) {
	// Once the handle is zero, nothing is forwarded and 0 is returned.
	if (handle == 0) return 0;
	return OS.CallWindowProc (EditProc, handle, msg, wParam, lParam);
}
final void createHandle () {
	super.createHandle ();
	// LIMIT raises the text limit to the largest int.
	OS.SendMessage (handle, OS.EM_EXLIMITTEXT, 0, LIMIT);

	/* Request change notifications */
	OS.SendMessage (handle, OS.EM_SETEVENTMASK, 0, OS.ENM_CHANGE);
}
final String getClipboardText () {
	char [] data = getClipboardData ();
	// A null result makes WM_PASTE return null without verifying anything.
	if (data == null) return null;
	/* Strip the carriage returns */
	int length = 0;
	for (int i=0; i<data.length; i++) {
		if (data [i] != '\r') {
			data [length++] = data [i];
		}
	}
	return new String (data, 0, length);
}
/**
 * Returns the line delimiter.
 *
 * @return the line delimiter
 *
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final String getDelimiter () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	return "\n";
}
/**
 * Returns the widget text.
 * <p>
 * The text for a text widget is the characters in the widget, or
 * an empty string if this has never been set.
 * </p>
 *
 * @return the widget text
 *
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final String getText () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	/* Use the precise byte count */
	int [] lpGetTextLengthEx = new int [2];
	// The count is in bytes because the text is read into a byte buffer and converted afterwards.
	lpGetTextLengthEx [0] = OS.GTL_NUMBYTES | OS.GTL_PRECISE;
	int length = OS.SendMessage (handle, OS.EM_GETTEXTLENGTHEX, lpGetTextLengthEx, 0);
	// An empty control returns "" here, before the buffer is built, so the length - 1 trim at the
	// end never runs on an empty conversion.
	if (length == 0) return ""; //$NON-NLS-1$
	
	/* Get the text */
	byte [] buffer = new byte [length + 1];
	int [] lpGetTextEx = new int [5];
	lpGetTextEx [0] = length + 1;
	OS.SendMessage (handle, OS.EM_GETTEXTEX, lpGetTextEx, buffer);

	/* Convert the line separators */
	char [] wcs = Converter.mbcsToWcs (0, buffer);
	int wlength = wcs.length;
	for (int i=0; i<wlength; i++) {
		// Each '\r' is replaced in place rather than removed, so the length stays the same and
		// every line break comes out as the single-character DELIMITER.
		if (wcs [i] == '\r') wcs [i] = '\n';
	}
	// The buffer holds length + 1 bytes, so the last converted character is the terminating null
	// and is dropped. For example, "ab" gives a 3-byte buffer and 3 wide characters, and 2 of them
	// are returned.
	return new String (wcs, 0, wlength - 1);
}
final int GetWindowTextLength (int hwnd) {
	int [] lpGetTextLengthEx = new int [2];
	lpGetTextLengthEx [0] = OS.GTL_NUMCHARS | OS.GTL_PRECISE;
	// This counts characters, not bytes, because callers compare it with selection positions. The
	// hwnd argument is not read; the receiver's handle is used.
	return OS.SendMessage (handle, OS.EM_GETTEXTLENGTHEX, lpGetTextLengthEx, 0);
}
final boolean ignoreModify () {
	return ignoreModify;
}
final int mbcsToWcsPos (int mbcsPos) {
	return mbcsPos;
}
final boolean sendKeyEvent (int type, int msg, int wParam, int lParam, Event event) {
	if (!super.sendKeyEvent (type, msg, wParam, lParam, event)) {
		return false;
	}
	// Only events of type 1 built from WM_CHAR, WM_KEYDOWN or WM_IME_CHAR are filtered further.
	if (type != 1) return true;
	if (msg != OS.WM_CHAR && msg != OS.WM_KEYDOWN && msg != OS.WM_IME_CHAR) {
		return true;
	}
	if (!hooks (25)) return true;
	char key = event.character;
	int stateMask = event.stateMask;
	if (key == 0) {
		/* Insert key */
		if (event.keyCode == 16777225) {
			// With no state bits set this key is consumed; with other bits besides 0x20000 it
			// passes through.
			if (stateMask == 0) return false;
			if ((stateMask & 0x20000) != 0) {
				OS.SendMessage (handle, OS.WM_PASTE, 0, 0);
				return false;
			}
		}
		return true;
	}
	// Backspace and return pass here; WM_KEYDOWN verifies them through verifyCharacter.
	if ((key == '\b') || (key == '\r')) return true;
	switch (msg) {
		case OS.WM_CHAR:
			// Only 0x7F and tab fall through to the WM_KEYDOWN checks.
			if (key != 0x7F && key != '\t') break;
			/* FALL THROUGH */
		case OS.WM_KEYDOWN:	
			if (key == 0x7F && (stateMask & 0x20000) != 0) {
				OS.SendMessage (handle, OS.WM_CUT, 0, 0);
				return false;
			}
			// Any of the 0x70000 bits consumes the key without verification.
			if ((stateMask & 0x70000) != 0) {
				return false;
			}
	}
	// Each of these characters, combined with the 0x40000 bit, is turned into the matching
	// clipboard message and the key is consumed. WM_CUT and WM_PASTE then run their own
	// verification.
	if (key == 0x3 && (stateMask & 0x40000) != 0) {
		OS.SendMessage (handle, OS.WM_COPY, 0, 0);
		return false;
	}
	if (key == 0x16 && (stateMask & 0x40000) != 0) {
		OS.SendMessage (handle, OS.WM_PASTE, 0, 0);
		return false;
	}
	if (key == 0x18 && (stateMask & 0x40000) != 0) {
		OS.SendMessage (handle, OS.WM_CUT, 0, 0);
		return false;
	}
	return verifyCharacter (key);
}
final void setBackgroundPixel (int pixel) {
	// An unchanged pixel sends nothing.
	if (background == pixel) return;
	background = pixel;
	// -1 asks the control to use the system background color.
	boolean fUseSysColor = background == -1;
	OS.SendMessage (handle, OS.EM_SETBKGNDCOLOR, fUseSysColor ? 1 : 0, pixel);
}
final void setForegroundPixel (int pixel) {
	if (foreground == pixel) return;
	foreground = pixel;
	CHARFORMAT2 lpFmt = new CHARFORMAT2 ();
	lpFmt.cbSize = CHARFORMAT2.sizeof;
	lpFmt.dwMask = OS.CFM_COLOR;
	lpFmt.crTextColor = pixel;
	/* The default color follows the system text color */
	if (pixel == -1) {
		lpFmt.dwEffects = OS.CFE_AUTOCOLOR; 
	}
	ignoreModify = true;
	OS.SendMessage (handle, OS.EM_SETCHARFORMAT, OS.SCF_ALL, lpFmt);
	ignoreModify = false;
}
/**
 * Sets the foreground color of the selected characters.
 *
 * @param color the new color (or null for the default color)
 *
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final void setSelectionForeground (Color color) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	CHARFORMAT2 lpFmt = new CHARFORMAT2 ();
	lpFmt.cbSize = CHARFORMAT2.sizeof;
	lpFmt.dwMask = OS.CFM_COLOR;
	// A null color sets CFE_AUTOCOLOR, so crTextColor is left unset and the text follows the
	// system color.
	if (color == null) {
		lpFmt.dwEffects = OS.CFE_AUTOCOLOR;
	} else {
		lpFmt.crTextColor = color.handle;
	}
	ignoreModify = true;
	OS.SendMessage (handle, OS.EM_SETCHARFORMAT, OS.SCF_SELECTION, lpFmt);
	ignoreModify = false;
}
/**
 * Shows or hides the selection.
 * <p>
 * Showing the selection gives the receiver focus when no
 * control has focus; hiding it takes focus away from the receiver.
 * </p>
 *
 * @param visible whether the selection is shown
 *
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final void setSelectionVisible (boolean visible) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	OS.SendMessage (handle, OS.EM_HIDESELECTION, visible ? 0 : 1, 0);
	// While ignoreFocus is set, WM_SETFOCUS and WM_KILLFOCUS return null without calling super, so
	// these focus moves skip the inherited focus handling.
	ignoreFocus = true;
	int hwndFocus = OS.GetFocus ();
	if (visible) {
		// Focus is taken only when no window has it, and given up only when the receiver holds it.
		if (hwndFocus == 0) OS.SetFocus (handle);
	} else {
		if (hwndFocus == handle) OS.SetFocus (0);
	}
	ignoreFocus = false;
}
final void setTabStops (int tabs) {
	/* Convert the tab width from pixels to twips */
	int hDC = OS.GetDC (handle);
	int xppi = OS.GetDeviceCaps (hDC, OS.LOGPIXELSX);
	OS.ReleaseDC (handle, hDC);
	// Pixels are converted to twips at 1440 per inch. For example, a 32-pixel tab at 96 dpi gives
	// 32 * 1440 / 96 = 480 twips; integer division truncates.
	int twTab = getTabWidth (tabs) * 1440 / xppi;

	PARAFORMAT lpFmt = new PARAFORMAT ();
	lpFmt.cbSize = PARAFORMAT.sizeof;
	lpFmt.dwMask = OS.PFM_TABSTOPS;
	// All 32 stops are set at multiples of twTab. With 480 twips the last stop is at 15360.
	lpFmt.cTabCount = 32;
	lpFmt.rgxTabs0 = twTab * 1;
	lpFmt.rgxTabs1 = twTab * 2;
	lpFmt.rgxTabs2 = twTab * 3;
	lpFmt.rgxTabs3 = twTab * 4;
	lpFmt.rgxTabs4 = twTab * 5;
	lpFmt.rgxTabs5 = twTab * 6;
	lpFmt.rgxTabs6 = twTab * 7;
	lpFmt.rgxTabs7 = twTab * 8;
	lpFmt.rgxTabs8 = twTab * 9;
	lpFmt.rgxTabs9 = twTab * 10;
	lpFmt.rgxTabs10 = twTab * 11;
	lpFmt.rgxTabs11 = twTab * 12;
	lpFmt.rgxTabs12 = twTab * 13;
	lpFmt.rgxTabs13 = twTab * 14;
	lpFmt.rgxTabs14 = twTab * 15;
	lpFmt.rgxTabs15 = twTab * 16;
	lpFmt.rgxTabs16 = twTab * 17;
	lpFmt.rgxTabs17 = twTab * 18;
	lpFmt.rgxTabs18 = twTab * 19;
	lpFmt.rgxTabs19 = twTab * 20;
	lpFmt.rgxTabs20 = twTab * 21;
	lpFmt.rgxTabs21 = twTab * 22;
	lpFmt.rgxTabs22 = twTab * 23;
	lpFmt.rgxTabs23 = twTab * 24;
	lpFmt.rgxTabs24 = twTab * 25;
	lpFmt.rgxTabs25 = twTab * 26;
	lpFmt.rgxTabs26 = twTab * 27;
	lpFmt.rgxTabs27 = twTab * 28;
	lpFmt.rgxTabs28 = twTab * 29;
	lpFmt.rgxTabs29 = twTab * 30;
	lpFmt.rgxTabs30 = twTab * 31;
	lpFmt.rgxTabs31 = twTab * 32;
	
	/*
	* Save, set and restore the selection around
	* the call to EM_SETPARAFORMAT so that the tab
	* stops apply to all of the text.
	*/
	int [] lpStart = new int [1], lpEnd = new int [1];
	OS.SendMessage (handle, OS.EM_GETSEL, lpStart, lpEnd);
	// Hiding the selection keeps the temporary select-all from being drawn. It is shown again only
	// after the original range is restored.
	OS.SendMessage (handle, OS.EM_HIDESELECTION, 1, 0);
	OS.SendMessage (handle, OS.EM_SETSEL, 0, -1);
	// ignoreModify() reports true while the format change runs, so that change is not treated as a
	// text modification.
	ignoreModify = true;
	OS.SendMessage (handle, OS.EM_SETPARAFORMAT, 0, lpFmt);
	ignoreModify = false;
	OS.SendMessage (handle, OS.EM_SETSEL, lpStart [0], lpEnd [0]);
	OS.SendMessage (handle, OS.EM_HIDESELECTION, 0, 0);
}
/**
 * Sets the contents of the receiver to the given string, coloring
 * the given ranges with the given colors.
 *
 * @param string the new text
 * @param colors the colors to use for the ranges
 * @param ranges an array for the start end pairs which indicate
 * 	where in the string the colors apply
 *
 * @exception IllegalArgumentException <ul>
 *    <li>ERROR_NULL_ARGUMENT - if the string is null</li>
 *    <li>ERROR_NULL_ARGUMENT - if the colors array is null</li>
 *    <li>ERROR_NULL_ARGUMENT - if the ranges array is null</li>
 * </ul>
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final void setText (String string, Color [] colors, int [] ranges) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (string == null) error (4);
	if (colors == null) error (4);
	if (ranges == null) error (4);
	Display display = getDisplay ();
	display.setText (handle, string, getForeground (), colors, ranges);
}
/**
 * Sets the top index. The top index is the zero relative line
 * number of the line currently displayed at the top of the widget.
 * This has no effect unless the receiver is multi-line.
 * 
 * @param index the new top index
 *
 * @exception SWTException <ul>
 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread that is not the thread in which the receiver was created</li>
 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li> 
 * </ul>
 */
public final void setTopIndex (int index) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_MULTILINE) == 0) return;
	
	int lineCount = OS.SendMessage (handle, OS.EM_GETLINECOUNT, 0, 0);
	// The index is clamped to the existing lines. For example, 10 with 4 lines becomes 3, and -2
	// becomes 0.
	index = Math.min (Math.max (index, 0), lineCount - 1);

	int lineIndex = OS.SendMessage (handle, OS.EM_GETFIRSTVISIBLELINE, 0, 0);
	if (lineIndex == index) return;
	// Redraw is toggled only when drawCount is zero, so redraw is never re-enabled here while an
	// outer caller holds it off.
	if (drawCount == 0) OS.SendMessage (handle, OS.WM_SETREDRAW, 0, 0);
	// Two relative scrolls, first back to line 0 and then down by index, reach an absolute
	// position.
	OS.SendMessage (handle, OS.EM_LINESCROLL, 0, -lineIndex);
	OS.SendMessage (handle, OS.EM_LINESCROLL, 0, index);
	if (drawCount == 0) {
		OS.SendMessage (handle, OS.WM_SETREDRAW, 1, 0);
		int flags = OS.RDW_ERASE | OS.RDW_FRAME | OS.RDW_INVALIDATE | OS.RDW_UPDATENOW;
		OS.RedrawWindow (handle, null, 0, flags);
	}
}
final boolean verifyCharacter(char key) {

	/* 
	* While the left mouse button is down, do not verify
	* unless an IME conversion mode is active in a
	* double byte locale.
	*/
	if (OS.GetKeyState (OS.VK_LBUTTON) < 0) {
		if (!IsDBLocale) return true;
		int conversion = OS.SendMessage (handle, OS.EM_GETIMECOMPMODE, 0, 0);
		if (conversion == 0) return true;
	}
	
	String oldText = ""; //$NON-NLS-1$
	int [] start = new int [1], end = new int [1];
	OS.SendMessage (handle, OS.EM_GETSEL, start, end);
	// An end one past the character count is pulled back by one, so the verified range stays
	// within the text.
	if (end [0] > GetWindowTextLength (handle)) end [0]--;
	switch (key) {
		case '\r':
			int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
			if ((bits & OS.ES_MULTILINE) == 0) return true;
			// A return character is verified as DELIMITER, and only in multi-line controls.
			oldText = DELIMITER;
			break;
		case 0x7F:
			if (start [0] == end [0]) {
				int count = GetWindowTextLength (handle);
				// Deleting at the end of the text has nothing to remove, so it passes unverified.
				if (start [0] == count) return true;
				int line = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0], 0);
				int lineStart = OS.SendMessage (handle, OS.EM_LINEINDEX, line + 1, 0);
				// At the end of a line the deleted range covers the delimiter. For example, caret
				// 5 with the next line starting at 6 gives end 6. Because DELIMITER is one
				// character, both branches advance end by one.
				if (end [0] == lineStart - DELIMITER.length ()) {
					end [0] = end [0] + DELIMITER.length ();
				} else {
					end [0]++;
				}
				end [0] = Math.min (end [0], count);
			} else {
				int line1 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0], 0);
				int line2 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0] - 1, 0);
				// A selection of more than one character that ends at the start of a line loses
				// its final position, unless the selection itself starts at a line start.
				if (line1 != line2 && end [0] - start [0] != 1) {
					line1 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, start [0], 0);
					int lineStart = OS.SendMessage (handle, OS.EM_LINEINDEX, line1, 0);
					if (lineStart != start [0]) end [0] = Math.max (end [0] - 1, 0);
				}
			}
			break;
		case '\b':
			if (start [0] == end [0]) {
				if (start [0] == 0) return true;
				// Line index -1 asks for the line containing the caret. Backspace at the start of
				// that line covers the preceding delimiter.
				int lineStart = OS.SendMessage (handle, OS.EM_LINEINDEX, -1, 0);
				if (start [0] == lineStart) {
					start [0] = start [0] - DELIMITER.length ();
				} else {
					start [0]--;
				}
				start [0] = Math.max (start [0], 0);
			}
			break;
		default: {
			// Control characters other than tab pass unverified.
			if (key != '\t' && key < 0x20) return true;
			if (start [0] != end [0]) {
				/* Shrink a selection that ends at the start of a new line */
				int line1 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0], 0);
				int line2 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0] - 1, 0);
				if (line1 != line2) end [0] = Math.max (end [0] - 1, 0);
			}
			oldText = new String (new char [] { key });
		}
	}
	String newText = verifyText (oldText, start [0], end [0]);
	if (newText == null) return false;
	// This is a reference comparison. Only when verifyText returns the very string it was given
	// does the native edit go ahead; any other string, even an equal one, is inserted with
	// EM_REPLACESEL and the key is consumed.
	if (newText == oldText) return true;
	byte [] buffer = Converter.wcsToMbcs (0, newText, true);
	OS.SendMessage (handle, OS.EM_REPLACESEL, 0, buffer);
	return false;
}
final int wcsToMbcsPos(int wcsPos) {
	return wcsPos;
}
final int widgetStyle () {
	int bits = super.widgetStyle ();

	/* Multi-line controls keep their scroll bars (ES_DISABLENOSCROLL) */
	if ((style & 2) == 0) return bits;
	return bits | 0x2000;
}
final byte [] windowClass () {
	return EditClass;
}
final int windowProc () {
	return EditProc;
}
final String withDelimiter (String string) {
	return string;
}
final LRESULT WM_CUT (int wParam, int lParam) {
	LRESULT result = null;
	if (!hooks (25)) return result;
	
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_READONLY) != 0) return result;
	int [] start = new int [1], end = new int [1];
	OS.SendMessage (handle, OS.EM_GETSEL, start, end);
	if (end [0] > GetWindowTextLength (handle)) end [0]--;
	// An empty selection has nothing to cut.
	if (start [0] == end [0]) return result;
	int line1 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0], 0);
	int line2 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, end [0] - 1, 0);
	if (line1 != line2 && end [0] - start [0] != 1) {
		line1 = OS.SendMessage (handle, OS.EM_LINEFROMCHAR, start [0], 0);
		int lineStart = OS.SendMessage (handle, OS.EM_LINEINDEX, line1, 0);
		if (lineStart != start [0]) end [0] = Math.max (end [0] - 1, 0);
	}
	String newText = verifyText ("", start [0], end [0]); //$NON-NLS-1$
	// A null verified text cancels the cut.
	if (newText == null) return LRESULT.ZERO;
	int length = newText.length ();
	// Only a non-empty replacement performs the cut here and inserts that text. An empty one
	// returns null.
	if (length != 0) {
		result = new LRESULT (callWindowProc (OS.WM_CUT, 0, 0));
		/* Insert the verified text in place of the cut text */
		byte [] buffer = Converter.wcsToMbcs (0, newText, true);
		OS.SendMessage (handle, OS.EM_REPLACESEL, 0, buffer);
	}
	return result;
}
final LRESULT WM_GETFONT (int wParam, int lParam) {
	LRESULT result = super.WM_GETFONT (wParam, lParam);
	if (result != null) return result;
	// The default font is fetched lazily and kept in font.
	if (font == 0) font = defaultFont ();
	return new LRESULT (font);
}
final LRESULT WM_IME_COMPOSITION (int wParam, int lParam) {
	LRESULT result = super.WM_IME_COMPOSITION (wParam, lParam);
	if (result != null) return result;
	if (!hooks (25) && !hooks (2) && !hooks (1)) {
		return result;
	}
	if ((lParam & OS.GCS_RESULTSTR) != 0) {
		int hIMC = OS.ImmGetContext (handle);
		// The first call, with a null buffer, returns the needed size in bytes.
		int dwSize = OS.ImmGetCompositionString (hIMC, OS.GCS_RESULTSTR, null, 0);
		byte [] lpBuf = new byte [dwSize];
		dwSize = OS.ImmGetCompositionString (hIMC, OS.GCS_RESULTSTR, lpBuf, dwSize);
		OS.ImmReleaseContext (handle, hIMC);
		Display display = getDisplay ();
		char [] buffer = Converter.mbcsToWcs (0, lpBuf);
		int [] start = new int [1], end = new int [1];
		OS.SendMessage (handle, OS.EM_GETSEL, start, end);
		// The result string ends at the caret, so it starts buffer.length positions earlier. For
		// example, caret 10 and 3 characters give 7, and the value is clamped at 0.
		int position = Math.max (start [0] - buffer.length, 0);
		for (int i=0; i < buffer.length; i++) {
			int keyCode = wcsToMbcs (buffer [i]);
			display.lastKey = 0;
			display.lastAscii = keyCode;
			display.lastVirtual = false;
			if (hooks (25)) {
				/* Place the caret at the character being verified */
				OS.SendMessage (handle, OS.EM_SETSEL, (position + i), (position + i));
			}
			// Each character is sent as a type 1 event and then a type 2 event; with the verify
			// hook the caret is first placed on that character.
			sendKeyEvent (1, OS.WM_IME_CHAR, keyCode, 0);
			sendKeyEvent (2, OS.WM_IME_CHAR, keyCode, 0);
		}
		// The original selection is restored and the remembered key state is cleared after the
		// loop.
		OS.SendMessage (handle, OS.EM_SETSEL, start [0], end [0]);
		display.lastAscii = display.lastKey = 0;
		return result;
	}
	return result;
}
final LRESULT WM_KEYDOWN (int wParam, int lParam) {
	LRESULT result = super.WM_KEYDOWN (wParam, lParam);
	if (result != null) return result;
	if (!hooks (25)) return result;
	
	/* In a double byte locale, a DBCS lead byte cuts the selection */
	if (IsDBLocale) {
		// Only the low byte of wParam is tested as a lead byte.
		byte ch = (byte) (wParam & 0xFF);
		if (OS.IsDBCSLeadByte (ch)) {
			OS.SendMessage (handle, OS.WM_CUT, 0, 0);
			/* Do not consume the event */
		}
	}
	int mapKey = OS.MapVirtualKey (wParam, 2);
	if (mapKey == 0) return result;
	Display display = getDisplay ();
	int asciiKey = display.asciiKey (wParam);
	// A key whose ASCII value differs from its mapped character is consumed.
	if (asciiKey != mapKey) return LRESULT.ZERO;
	switch (wParam) {
		case '\r':
		case '\b':
			// Return or backspace with shift held is consumed; otherwise it is verified here.
			if (OS.GetKeyState (OS.VK_SHIFT) < 0) return LRESULT.ZERO;
			if (!verifyCharacter ((char) wParam)) return LRESULT.ZERO;
			break;
	}
	return result;
}
final LRESULT WM_KEYUP (int wParam, int lParam) {
	// While a conversion mode is active, the key state is cleared and super is not called.
	int conversion = OS.SendMessage (handle, OS.EM_GETIMECOMPMODE, 0, 0);
	if (conversion != 0) {
		Display display = getDisplay ();
		display.lastVirtual = false;
		display.lastAscii = display.lastKey = 0;
		return null;
	}
	return super.WM_KEYUP (wParam, lParam);
}
final LRESULT WM_KILLFOCUS (int wParam, int lParam) {
	if (ignoreFocus) return null;
	return super.WM_KILLFOCUS (wParam, lParam);
}
final LRESULT WM_LBUTTONDBLCLK (int wParam, int lParam) {
	LRESULT result = super.WM_LBUTTONDBLCLK (wParam, lParam);
	if (result == null && hooks (25)) {
		// The control handles the double click first; its selection is then read back and set
		// again, and its return code becomes the result.
		int code = callWindowProc (OS.WM_LBUTTONDBLCLK, wParam, lParam);
		int [] start = new int [1], end = new int [1];
		OS.SendMessage (handle, OS.EM_GETSEL, start, end);
		OS.SendMessage (handle, OS.EM_SETSEL, start [0], end [0]);
		return new LRESULT (code);
	}
	return result;
}
final LRESULT WM_LBUTTONDOWN (int wParam, int lParam) {
	/*
	* Unless the shift key is down, move the caret
	* to the mouse location.
	*/
	if ((wParam & OS.MK_SHIFT) == 0) {
		// The casts to short keep negative coordinates negative.
		int [] pt = new int [] {(short) (lParam & 0xFFFF), (short) (lParam >> 16)};
		int charPos = OS.SendMessage (handle, OS.EM_CHARFROMPOS, 0, pt);
		OS.SendMessage (handle, OS.EM_SETSEL, charPos, charPos);
	}
	return super.WM_LBUTTONDOWN (wParam, lParam);
}
final LRESULT WM_LBUTTONUP (int wParam, int lParam) {
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_MULTILINE) != 0) {
		/* EM_SETOPTIONS: turn ECO_AUTOHSCROLL on */
		OS.SendMessage (handle, 1101, 2, 128);
	}
	return super.WM_LBUTTONUP (wParam, lParam);
}
final LRESULT WM_MOUSEMOVE (int wParam, int lParam) {
	LRESULT result = super.WM_MOUSEMOVE (wParam, lParam);
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_MULTILINE) == 0) return result;
	if ((wParam & OS.MK_LBUTTON) == 0) return result;
	if (OS.GetCapture () != handle) return result;
	int x = (short) (lParam & 0xFFFF);
	int y = (short) (lParam >> 16);
	RECT rect = new RECT ();
	OS.SendMessage (handle, OS.EM_GETRECT, 0, rect);
	// Dragging within 8 pixels of the left edge of the format rectangle scrolls fully left and
	// turns auto horizontal scrolling off.
	if (x <= rect.left + 8 && y >= rect.top) {
		OS.SendMessage (handle, OS.WM_HSCROLL, OS.SB_THUMBPOSITION, 0);
		/* EM_SETOPTIONS: turn ECO_AUTOHSCROLL off */
		OS.SendMessage (handle, 1101, 3, ~128);
	} else {
		/* EM_SETOPTIONS: turn ECO_AUTOHSCROLL on */
		OS.SendMessage (handle, 1101, 2, 128);
	}
	return result;
}
final LRESULT WM_PASTE (int wParam, int lParam) {
	LRESULT result = null;
	if (!hooks (25)) return result;
	
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_READONLY) != 0) return result;

	String oldText = getClipboardText ();
	if (oldText == null) return result;
	
	int [] start = new int [1], end = new int [1];
	OS.SendMessage (handle, OS.EM_GETSEL, start, end);
	if (end [0] > GetWindowTextLength (handle)) end [0]--;
	String newText = verifyText (oldText, start [0], end [0]);
	if (newText != null) {
		byte [] buffer = Converter.wcsToMbcs (0, newText, true);
		OS.SendMessage (handle, OS.EM_REPLACESEL, 0, buffer);
		return LRESULT.ONE;
	}
	return LRESULT.ZERO;
}
final LRESULT WM_RBUTTONDOWN (int wParam, int lParam) {
	sendMouseEvent (3, 3, OS.WM_RBUTTONDOWN, wParam, lParam);
	// Capture is taken so that later mouse messages reach the receiver; the message is always
	// consumed.
	if (OS.GetCapture () != handle) OS.SetCapture (handle);	
	return LRESULT.ZERO;
}
final LRESULT WM_SETFOCUS (int wParam, int lParam) {
	if (ignoreFocus) return null;
	return super.WM_SETFOCUS (wParam, lParam);
}
final LRESULT WM_SETFONT (int wParam, int lParam) {
	LRESULT result = super.WM_SETFONT (wParam, lParam);
	if (result != null) return result;

	/* Apply the font as the character format of all of the text */
	font = wParam;
	// A zero wParam selects the default font; font is then never zero after this line.
	if (wParam == 0) font = defaultFont ();

	/* Set the font */
	TEXTMETRIC tm = new TEXTMETRIC ();
	int hDC = OS.GetDC (handle);
	int yppi = OS.GetDeviceCaps (hDC, OS.LOGPIXELSY);
	int oldFont = OS.SelectObject (hDC, font);
	OS.GetTextMetrics (hDC, tm);
	OS.SelectObject (hDC, oldFont);
	OS.ReleaseDC (handle, hDC);
	LOGFONT logFont = new LOGFONT ();
	OS.GetObject (font, LOGFONT.sizeof, logFont);
	CHARFORMAT2 lpFmt = new CHARFORMAT2 ();
	lpFmt.cbSize = CHARFORMAT2.sizeof;
	/* CFM_SIZE | CFM_FACE | CFM_CHARSET | CFM_WEIGHT */
	lpFmt.dwMask = 0xA8400000;
	if (logFont.lfItalic != 0) {
		lpFmt.dwMask |= OS.CFM_ITALIC;
		lpFmt.dwEffects |= OS.CFE_ITALIC;
	}
	if (logFont.lfUnderline != 0) {
		lpFmt.dwMask |= OS.CFM_UNDERLINE;
		lpFmt.dwEffects |= OS.CFE_UNDERLINE;
	}
	if (logFont.lfStrikeOut != 0) {
		lpFmt.dwMask |= OS.CFM_STRIKEOUT;
		lpFmt.dwEffects |= OS.CFE_STRIKEOUT;
	}
	lpFmt.szFaceName0 = logFont.lfFaceName0;
	lpFmt.szFaceName1 = logFont.lfFaceName1;
	lpFmt.szFaceName2 = logFont.lfFaceName2;
	lpFmt.szFaceName3 = logFont.lfFaceName3;
	lpFmt.szFaceName4 = logFont.lfFaceName4;
	lpFmt.szFaceName5 = logFont.lfFaceName5;
	lpFmt.szFaceName6 = logFont.lfFaceName6;
	lpFmt.szFaceName7 = logFont.lfFaceName7;
	lpFmt.szFaceName8 = logFont.lfFaceName8;
	lpFmt.szFaceName9 = logFont.lfFaceName9;
	lpFmt.szFaceName10 = logFont.lfFaceName10;
	lpFmt.szFaceName11 = logFont.lfFaceName11;
	lpFmt.szFaceName12 = logFont.lfFaceName12;
	lpFmt.szFaceName13 = logFont.lfFaceName13;
	lpFmt.szFaceName14 = logFont.lfFaceName14;
	lpFmt.szFaceName15 = logFont.lfFaceName15;
	lpFmt.szFaceName16 = logFont.lfFaceName16;
	lpFmt.szFaceName17 = logFont.lfFaceName17;
	lpFmt.szFaceName18 = logFont.lfFaceName18;
	lpFmt.szFaceName19 = logFont.lfFaceName19;
	lpFmt.szFaceName20 = logFont.lfFaceName20;
	lpFmt.szFaceName21 = logFont.lfFaceName21;
	lpFmt.szFaceName22 = logFont.lfFaceName22;
	lpFmt.szFaceName23 = logFont.lfFaceName23;
	lpFmt.szFaceName24 = logFont.lfFaceName24;
	lpFmt.szFaceName25 = logFont.lfFaceName25;
	lpFmt.szFaceName26 = logFont.lfFaceName26;
	lpFmt.szFaceName27 = logFont.lfFaceName27;
	lpFmt.szFaceName28 = logFont.lfFaceName28;
	lpFmt.szFaceName29 = logFont.lfFaceName29;
	lpFmt.szFaceName30 = logFont.lfFaceName30;	
	lpFmt.szFaceName31 = logFont.lfFaceName31;		
	// This is the character height without internal leading, in twips, rounded by adding half of
	// yppi. For example, tmHeight 16 and tmInternalLeading 3 at 96 dpi give (13 * 1440 + 48) / 96
	// = 195.
	lpFmt.yHeight = (((tm.tmHeight - tm.tmInternalLeading) * 1440) + (yppi / 2)) / yppi;
	lpFmt.bPitchAndFamily = logFont.lfPitchAndFamily;
	lpFmt.bCharSet = logFont.lfCharSet;
	// lfWeight is narrowed to short to fit wWeight.
	lpFmt.wWeight = (short) logFont.lfWeight;
	ignoreModify = true;
	OS.SendMessage (handle, OS.EM_SETCHARFORMAT, OS.SCF_ALL, lpFmt);
	ignoreModify = false;
	return LRESULT.ZERO;
}
final LRESULT WM_SIZE (int wParam, int lParam) {
	LRESULT result = super.WM_SIZE (wParam, lParam);
	
	/* Only for the H_SCROLL style */
	if ((style & 0x100) == 0) return result;
	int bits = OS.GetWindowLong (handle, OS.GWL_STYLE);
	if ((bits & OS.ES_MULTILINE) == 0) return result;
	/* ES_DISABLENOSCROLL */
	if ((bits & 0x2000) != 0) OS.ShowScrollBar (handle, OS.SB_HORZ, true);
	return result;
}
final LRESULT WM_SYSKEYDOWN (int wParam, int lParam) {
	LRESULT result = super.WM_SYSKEYDOWN (wParam, lParam);
	if (result != null) return result;
	if (!hooks (25)) return result;
	int mapKey = OS.MapVirtualKey (wParam, 2);
	if (mapKey == 0) return result;
	Display display = getDisplay ();
	int asciiKey = display.asciiKey (wParam);
	if (asciiKey != mapKey) return LRESULT.ZERO;
	// Backspace arriving as a system key is consumed.
	if (wParam == '\b') return LRESULT.ZERO;
	return result;
}
}
