package com.ibm.jface.viewer.celleditors;

import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.image.PaletteData;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.ColorDialog;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Table;

/**
 * A cell editor for a colour (an <code>RGB</code> value): it shows a swatch of the colour
 * and its red, green and blue values, and a button that opens a colour dialog.
 */
public class ColorCellEditor extends CellEditor {
	/**
	 * Height of a swatch when there is no control to measure.
	 */
	private static final int DEFAULT_EXTENT= 16;
	/**
	 * Space between the swatch, the text and the button.
	 */
	private static final int GAP= 6;

	private Composite fEditor;
	private Label fColorLabel;
	private Label fRgbLabel;
	private Button fButton;
	private Image fImage;
	private RGB fValue;

	/**
	 * Swatch on the left, the RGB text in the middle, the button on the right.
	 */
	private class ColorCellLayout extends Layout {
		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
			if (wHint != -1 && hHint != -1)
				return new Point(wHint, hHint);
			Point color= fColorLabel.computeSize(-1, -1, force);
			Point rgb= fRgbLabel.computeSize(-1, -1, force);
			Point button= fButton.computeSize(-1, -1, force);
			return new Point(color.x + GAP + rgb.x + GAP + button.x, Math.max(Math.max(color.y, rgb.y), button.y));
		}
		public void layout(Composite editor, boolean force) {
			Rectangle bounds= editor.getClientArea();
			Point color= fColorLabel.computeSize(-1, -1, force);
			Point button= fButton.computeSize(-1, bounds.height, force);
			fColorLabel.setBounds(0, (bounds.height - color.y) / 2, color.x, color.y);
			fButton.setBounds(bounds.width - button.x, 0, button.x, bounds.height);
			int x= color.x + GAP;
			fRgbLabel.setBounds(x, 0, Math.max(0, bounds.width - x - button.x - GAP), bounds.height);
		}
	}

public ColorCellEditor() {
	super();
}
/**
 * Returns the image data of a swatch of the given colour, as high as a row of the given
 * control (a table row, or a line of its font): a black frame filled with the colour,
 * with a transparent margin.
 */
public static ImageData createColorImage(Control control, RGB rgb) {
	int extent= DEFAULT_EXTENT;
	if (Utilities.okToUse(control)) {
		if (control instanceof Table) {
			extent= ((Table) control).getItemHeight() - 1;
		} else {
			GC gc= new GC(control);
			extent= gc.textExtent("M").y; //$NON-NLS-1$
			gc.dispose();
		}
	}
	if (extent < 6)
		extent= 6;
	RGB black= new RGB(0, 0, 0);
	RGB white= new RGB(255, 255, 255);
	// pixel 0: transparent margin, 1: frame, 2: the colour
	ImageData data= new ImageData(extent, extent, 4, new PaletteData(new RGB[] { white, black, rgb }));
	data.transparentPixel= 0;
	int last= extent - 2;
	for (int y= 1; y <= last; y++) {
		for (int x= 1; x <= last; x++) {
			boolean frame= x == 1 || y == 1 || x == last || y == last;
			data.setPixel(x, y, frame ? 1 : 2);
		}
	}
	return data;
}
public Control createControl(Composite parent) {
	Font font= parent.getFont();
	fEditor= new Composite(parent, 0);
	fEditor.setFont(font);
	fEditor.setBackground(parent.getBackground());
	fEditor.setLayout(new ColorCellLayout());

	fColorLabel= new Label(fEditor, 524288);
	fColorLabel.setBackground(parent.getBackground());
	fRgbLabel= new Label(fEditor, 524288);
	fRgbLabel.setFont(font);
	fRgbLabel.setBackground(parent.getBackground());
	fButton= new Button(fEditor, 8);
	fButton.setFont(font);
	fButton.setText("..."); //$NON-NLS-1$
	fButton.addKeyListener(new KeyAdapter() {
		public final void keyReleased(KeyEvent e) {
			if (e.character == '\u001b')
				fireRequestCancel();
		}
	});
	fButton.addSelectionListener(new SelectionAdapter() {
		public final void widgetSelected(SelectionEvent event) {
			openColorDialog();
		}
	});
	setValueValid(fValue != null);
	updateLabels();
	return fEditor;
}
protected Object doGetValue() {
	return fValue;
}
protected void doSetValue(Object value) {
	fValue= (RGB) value;
	updateLabels();
}
protected void handleDispose() {
	if (fImage != null && !fImage.isDisposed())
		fImage.dispose();
	fImage= null;
	fEditor= null;
	fColorLabel= null;
	fRgbLabel= null;
	fButton= null;
	super.handleDispose();
}
/**
 * Lets the user pick a colour; a colour the validator accepts becomes the value.
 */
private void openColorDialog() {
	ColorDialog dialog= new ColorDialog(fButton.getShell());
	if (fValue != null)
		dialog.setRGB(fValue);
	RGB rgb= dialog.open();
	if (rgb == null)
		return;
	boolean oldValidState= isValueValid();
	boolean newValidState= isCorrect(rgb);
	if (newValidState)
		doSetValue(rgb);
	fireEditValueChanged(oldValidState, newValidState);
}
public void setFocus() {
	if (fButton != null)
		fButton.setFocus();
}
/**
 * Shows the current colour in the swatch and its values as text.
 */
private void updateLabels() {
	if (!Utilities.okToUse(fEditor))
		return;
	Image old= fImage;
	fImage= null;
	if (fValue != null) {
		fImage= new Image(fEditor.getDisplay(), createColorImage(fRgbLabel, fValue));
		fRgbLabel.setText("(" + fValue.red + "," + fValue.green + "," + fValue.blue + ")"); //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	} else {
		fRgbLabel.setText(""); //$NON-NLS-1$
	}
	fColorLabel.setImage(fImage);
	if (old != null && !old.isDisposed())
		old.dispose();
	fEditor.layout();
}
}
