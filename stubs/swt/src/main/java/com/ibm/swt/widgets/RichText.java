/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

import com.ibm.swt.SWTError;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.internal.Swt;

/**
 * Text with coloured characters, over an Eclipse StyledText. (Stands in for the project's
 * Win32-bound RichText.java, with the API its callers use.) Line breaks read back as "\n".
 */
public final class RichText extends TextEditor {
	public RichText(Composite parent, int style) {
		super(new StyledText(parent.comp(), Swt.style(style, Swt.ALIGNED)), style);
	}

	public String getDelimiter() {
		return "\n"; //-NLS-1$
	}

	public String getText() {
		return styled.getText().replace('\r', '\n');
	}

	/** Colours the selected characters; null gives them the default colour again. */
	public void setSelectionForeground(Color color) {
		org.eclipse.swt.graphics.Point sel = styled.getSelection();
		if (sel.y > sel.x) styled.setStyleRange(new StyleRange(sel.x, sel.y - sel.x, Color.peer(color), null));
	}

	/**
	 * Shows or hides the selection highlight. Showing it gives the receiver focus when no control
	 * has focus.
	 */
	public void setSelectionVisible(boolean visible) {
		styled.setSelectionBackground(visible ? null : styled.getBackground());
		styled.setSelectionForeground(visible ? null : styled.getForeground());
		if (visible && styled.getDisplay().getFocusControl() == null) styled.setFocus();
	}

	/**
	 * Sets the text and colours it: ranges holds triples (index into colors, start, end exclusive);
	 * the rest keeps the receiver's foreground.
	 */
	public void setText(String string, Color[] colors, int[] ranges) {
		if (string == null || colors == null || ranges == null) throw new SWTError(4);
		styled.setText(string);
		for (int i = 0; i + 2 < ranges.length; i += 3) {
			int start = ranges[i + 1], end = Math.min(ranges[i + 2], string.length());
			if (end > start) styled.setStyleRange(new StyleRange(start, end - start, Color.peer(colors[ranges[i]]), null));
		}
	}

	/**
	 * The offset of the character nearest to a point of the client area: a point left of a line's
	 * text gives its start, right of it its end.
	 */
	public int getCharFromPos(int x, int y) {
		int line = styled.getLineIndex(y);
		int offset = styled.getOffsetAtPoint(new org.eclipse.swt.graphics.Point(x, styled.getLinePixel(line)));
		if (offset >= 0) return offset;
		int start = styled.getOffsetAtLine(line);
		return x < styled.getLocationAtOffset(start).x ? start : start + styled.getLine(line).length();
	}
}
