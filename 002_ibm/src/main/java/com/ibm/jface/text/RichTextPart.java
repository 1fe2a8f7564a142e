package com.ibm.jface.text;

import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.RichText;
import com.ibm.swt.widgets.TextEditor;

/**
 * A text part whose widget shows coloured text.
 * Colours are given as indexes into the colour table set with <code>setColorTable</code>.
 * Offsets passed to the colouring methods are document offsets; they are converted to
 * widget offsets with this part's line delimiter converter.
 */
public class RichTextPart extends TextPart {

	/**
	 * A coloured text range: the characters from <code>fStart</code> up to, but not
	 * including, <code>fEnd</code> get the colour at <code>fIndexOfColor</code> in the colour table.
	 */
	public static class ColorRange {

		/** The index of the colour in the colour table */
		public int fIndexOfColor;
		/** The start offset */
		public int fStart;
		/** The end offset, exclusive */
		public int fEnd;

		/**
		 * Creates a colour range.
		 *
		 * @param colorIndex the index of the colour in the colour table
		 * @param start the start offset
		 * @param end the end offset, exclusive
		 */
		public ColorRange(int colorIndex, int start, int end) {
			fIndexOfColor= colorIndex;
			fStart= start;
			fEnd= end;
		}
	}

	/** The colours the colour indexes refer to */
	protected Color[] fColorTable;

	/**
	 * Creates the rich text part.
	 */
	public RichTextPart() {
		super();
	}

	/**
	 * Creates the rich text part with a style.
	 *
	 * @param style the style bit mask
	 */
	public RichTextPart(int style) {
		super(style);
	}

	/**
	 * Creates a rich text widget with the style of the given flags.
	 */
	protected TextEditor createTextEditor(Composite parent, int style) {
		return new RichText(parent, style);
	}

	/**
	 * Returns the line delimiter of the rich text widget (<code>RichText.getDelimiter</code>):
	 * it breaks lines with a single character, where the plain text widget takes two.
	 */
	public String getLineDelimiter() {
		return "\n"; //$NON-NLS-1$
	}

	/**
	 * Sets the colours the colour indexes of <code>ColorRange</code>s refer to.
	 *
	 * @param colors the colour table
	 */
	public void setColorTable(Color[] colors) {
		fColorTable= colors;
	}

	/**
	 * Colours the text from start up to, but not including, end.
	 * A <code>null</code> colour gives the widget's default colour.
	 *
	 * @param color the colour
	 * @param start the document start offset
	 * @param end the document end offset
	 */
	public void setTextColor(Color color, int start, int end) {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("RichTextPart.setTextColor: " + (++fgSequence));

			RichText richText= (RichText) getTextEditor();

			listenToModify(false);
			richText.setRedraw(false);

			// Colouring selects the range, so the user's selection and top line are restored
			// afterwards.
			int topIndex= richText.getTopIndex();
			Point selection= richText.getSelection();
			richText.setSelectionVisible(false);

			ILineDelimiterConverter c= getConverter();
			if (c.modifiesPositions()) {
				start= c.toTarget(start);
				end= c.toTarget(end);
			}
			richText.setSelection(start, end);
			richText.setSelectionForeground(color);

			richText.setSelection(selection);
			richText.setSelectionVisible(true);
			richText.setTopIndex(topIndex);

			richText.setRedraw(true);
			richText.update();

			listenToModify(true);
		}
	}

	/**
	 * Colours the given ranges.
	 *
	 * @param ranges the colour ranges
	 */
	public void setTextColor(ColorRange[] ranges) {
		setTextColor(ranges, false);
	}

	/**
	 * Colours the given ranges. Does nothing without a colour table.
	 *
	 * @param ranges the colour ranges
	 * @param noRedraw <code>true</code> if the widget is not to be redrawn while the ranges are coloured
	 */
	public void setTextColor(ColorRange[] ranges, boolean noRedraw) {
		if (fColorTable == null || ranges == null)
			return;
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("RichTextPart.setTextColor(ColorRange[]): " + (++fgSequence));

			RichText richText= (RichText) getTextEditor();

			listenToModify(false);

			if (noRedraw)
				richText.setRedraw(false);
			int topIndex= richText.getTopIndex();
			Point selection= richText.getSelection();
			richText.setSelectionVisible(false);

			ILineDelimiterConverter c= getConverter();
			for (int i= 0; i < ranges.length; i++) {
				int start= ranges[i].fStart;
				int end= ranges[i].fEnd;
				if (c.modifiesPositions()) {
					start= c.toTarget(start);
					end= c.toTarget(end);
				}
				richText.setSelection(start, end);
				richText.setSelectionForeground(fColorTable[ranges[i].fIndexOfColor]);
			}

			richText.setSelection(selection);
			richText.setSelectionVisible(true);
			richText.setTopIndex(topIndex);
			if (noRedraw)
				richText.setRedraw(true);
			richText.update();

			listenToModify(true);
		}
	}
}
