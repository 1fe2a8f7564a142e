package com.ibm.jface.text;

/**
 * Default implementation of the <code>IDocument</code> interface,
 * backed by a gap text store.
 */
public class Document extends AbstractDocument {
	
	/** The default line delimiter */
	public static final String fgDefaultDelimiter= "\n";
	/** The name of the default position category */
	public static final String fgDefault= "__dfltcategory";
	
	
	/**
	 * Creates an empty document.
	 */
	public Document() {
		
		// The default category and its updater are registered here, so positions added without a
		// category are kept up to date.
		setTextStore(new GapTextStore());
		addPositionCategory(fgDefault);
		addPositionUpdater(new DefaultPositionUpdater(fgDefault));
	}
	
	/**
	 * Creates a document with the given text.
	 *
	 * @param initialContent initial document content
	 */
	public Document(String initialContent) {
		this();
		setText(initialContent);
	}
	/**
	 * Creates a document with the given text and the given line delimiter.
	 *
	 * @param initialContent the document's initial content
	 * @param lineDelimiter the default line delimiter to be used by the document
	 */
	public Document(String initialContent, String lineDelimiter) {
		this();
		// Set before the text, because once the delimiter is non-null getLineDelimiter no longer
		// derives it from the text.
		setLineDelimiter(lineDelimiter);
		setText(initialContent);
	}
	/**
	 * @see IDocument#addPosition(Position)
	 */
	public void addPosition(Position position) throws BadLocationException {
		try {
			// The constructor adds the default category, so this exception can only follow its
			// removal, and it is ignored.
			addPosition(fgDefault, position);
		} catch (BadPositionCategoryException x) {
		}
	}
	/**
	 * @see IDocument#createPosition(int)
	 */
	public Position createPosition(int offset) throws BadLocationException {
		return createPosition(offset, 0);
	}
	/**
	 * @see IDocument#createPosition(int, int)
	 */
	public Position createPosition(int offset, int length) throws BadLocationException {
		try {
			return createPosition(fgDefault, offset, length);
		} catch (BadPositionCategoryException x) {
		}
		// This is reached only when the default category is missing.
		return null;
	}
	/**
	 * Returns the line delimiter with which this document is working. If it has not been
	 * set explicitly, it is determined from the document's text, falling back to
	 * U+000A (line feed).
	 *
	 * @see IDocument#getLineDelimiter()
	 */
	public String getLineDelimiter() {
		
		// Determined once and cached, so later text changes do not alter it.
		if (fLineDelimiter == null)
			fLineDelimiter= TextUtilities.determineLineDelimiter(getText(), fgDefaultDelimiter);
		
		return fLineDelimiter;
	}
	/**
	 * @see IDocument#getLineDelimiterConverterFor
	 */
	public ILineDelimiterConverter getLineDelimiterConverterFor(String partner) {
		return new DefaultLineDelimiterConverter(getTracker(), getLineDelimiter(), partner);
	}
	/**
	 * Returns the line tracker of this document. If no line tracker
	 * has been installed from outside it is created internally.
	 *
	 * @return the document's line tracker
	 */
	protected ILineTracker getTracker() {
		// The tracker's delimiter is fixed when the tracker is created here.
		if (fTracker == null)
			fTracker= new DefaultLineTracker(fStore, getLineDelimiter());
		return fTracker;
	}
	/**
	 * @see IDocument#removePosition(Position)
	 */
	public void removePosition(Position position) {
		try {
			removePosition(fgDefault, position);
		} catch (BadPositionCategoryException x) {
		}
	}
}
