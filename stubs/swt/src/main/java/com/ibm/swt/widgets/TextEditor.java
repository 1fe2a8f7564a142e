/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;

import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.events.VerifyListener;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.internal.Swt;

/**
 * The old base of Text and RichText: editable text. A Text hands on to an Eclipse Text, a
 * RichText to an Eclipse StyledText; each call goes to whichever of the two this has.
 */
public abstract class TextEditor extends Scrollable {
	final org.eclipse.swt.widgets.Text text;
	final StyledText styled;

	TextEditor(org.eclipse.swt.widgets.Scrollable peer, int style) {
		super(peer, style);
		text = peer instanceof org.eclipse.swt.widgets.Text ? (org.eclipse.swt.widgets.Text) peer : null;
		styled = peer instanceof StyledText ? (StyledText) peer : null;
	}

	public void addModifyListener(ModifyListener l) {
		hook(l, SWT.Modify);
	}

	public void removeModifyListener(ModifyListener l) {
		unhook(l, SWT.Modify);
	}

	public void addVerifyListener(VerifyListener l) {
		hook(l, SWT.Verify);
	}

	public void append(String s) {
		if (text != null) text.append(s); else styled.append(s);
	}

	public void copy() {
		if (text != null) text.copy(); else styled.copy();
	}

	public void cut() {
		if (text != null) text.cut(); else styled.cut();
	}

	public void paste() {
		if (text != null) text.paste(); else styled.paste();
	}

	public Point getCaretLocation() {
		return Swt.p(text != null ? text.getCaretLocation() : styled.getLocationAtOffset(styled.getCaretOffset()));
	}

	public int getCharCount() {
		return text != null ? text.getCharCount() : styled.getCharCount();
	}

	public boolean getEditable() {
		return text != null ? text.getEditable() : styled.getEditable();
	}

	public void setEditable(boolean editable) {
		if (text != null) text.setEditable(editable); else styled.setEditable(editable);
	}

	public Point getSelection() {
		return Swt.p(text != null ? text.getSelection() : styled.getSelection());
	}

	public String getSelectionText() {
		return text != null ? text.getSelectionText() : styled.getSelectionText();
	}

	public String getText() {
		return text != null ? text.getText() : styled.getText();
	}

	/** The characters from start to end, both included. */
	public String getText(int start, int end) {
		return text != null ? text.getText(start, end) : styled.getText(start, end);
	}

	public int getTopIndex() {
		return text != null ? text.getTopIndex() : styled.getTopIndex();
	}

	public void setTopIndex(int index) {
		if (text != null) text.setTopIndex(index); else styled.setTopIndex(index);
	}

	public void insert(String s) {
		if (text != null) text.insert(s); else styled.insert(s);
	}

	public void selectAll() {
		if (text != null) text.selectAll(); else styled.selectAll();
	}

	/** Only a Text masks its characters. */
	public void setEchoChar(char echo) {
		if (text != null) text.setEchoChar(echo);
	}

	public void setSelection(int start) {
		if (text != null) text.setSelection(start); else styled.setSelection(start);
	}

	public void setSelection(int start, int end) {
		if (text != null) text.setSelection(start, end); else styled.setSelection(start, end);
	}

	/**
	 * A null point throws NullPointerException here, where Eclipse would throw
	 * IllegalArgumentException.
	 */
	public void setSelection(Point selection) {
		setSelection(selection.x, selection.y);
	}

	public void setTabs(int tabs) {
		if (text != null) text.setTabs(tabs); else styled.setTabs(tabs);
	}

	public void setText(String s) {
		if (text != null) text.setText(s); else styled.setText(s);
	}

	public void setTextLimit(int limit) {
		if (text != null) text.setTextLimit(limit); else styled.setTextLimit(limit);
	}

	/** Old name of getLineHeight. */
	public int getRowHeight() {
		return text != null ? text.getLineHeight() : styled.getLineHeight();
	}

	/** Old name of setDoubleClickEnabled. */
	public void setDoubleClick(boolean enabled) {
		if (text != null) text.setDoubleClickEnabled(enabled); else styled.setDoubleClickEnabled(enabled);
	}
}
