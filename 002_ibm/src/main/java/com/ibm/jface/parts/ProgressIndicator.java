/*
 * A canvas widget that shows progress in one of two modes: moving stripes it paints itself, or a
 * child native progress bar that is shown only for counted work. beginTask and beginAnimatedTask
 * switch the mode through setMode and then call setActive, which either starts or stops a
 * background thread or resets the bar. The thread never draws; it only queues paintStripes on the
 * display thread with asyncExec. Drawing uses two GCs that exist only while a thread exists. In
 * tick mode, worked scales small task totals up and carries fractional work forward so the bar
 * moves smoothly.
 */
package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.ControlAdapter;
import com.ibm.swt.events.ControlEvent;
import com.ibm.swt.events.DisposeEvent;
import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.ProgressBar;

/**
 * A progress indicator that either paints its own animated stripes or
 * shows a native progress bar for tick based tasks.
 */
public class ProgressIndicator extends Canvas implements PaintListener, WidgetListener {

	/**
	 * Milliseconds the animation thread sleeps between queued repaints.
	 */
	public static final int
		SLEEP = 70;
	
	/**
	 * Only these two values pass the assertion in setMode.
	 */
	public static final int
		TICKS = 1,
		ANIMATED = 2;
	/**
	 * Starts true, which is why the native bar is created hidden.
	 */
	protected boolean fAnimated = true;

	/**
	 * Both GCs are created in startAnimation and disposed and nulled in stopAnimation; the
	 * background GC draws in the widget's background color, which erases old stripes.
	 */
	protected GC fBackgroundGC;
	protected GC fForegroundGC;	
	/**
	 * Client area inset by 2 pixels on each side and used as the clip; paintStripes does nothing
	 * while it is null.
	 */
	protected Rectangle fClipped;

	protected ProgressBar fNativeProgressBar;
	static class AnimateThread extends Thread {
		
		/**
		 * Volatile so the loop in run sees a change made from another thread.
		 */
		private volatile boolean fActive;
		private final ProgressIndicator indicator;
		
		public AnimateThread(ProgressIndicator indicator, String name) {
			super(name);
			this.indicator = indicator;
			fActive = true;
		}
		
		public synchronized void setActive(boolean value) {
			fActive = value;								
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			try {
				while(fActive) {
					// Only posts work to the display thread; no GC is touched on this thread.
					indicator.paintAnimation();
					Thread.sleep(SLEEP);
				}
			} catch (InterruptedException e) {
			}						
		}				
	}

	/**
	 * Stripe offset, which cycles through 0, 2, 4, 6, 8 and 10.
	 */
	protected int fValue= 0;
	protected boolean fIsActive= false;

	/**
	 * Each unit of work is multiplied by this before it reaches the bar.
	 */
	private int fScalingFactor= 1;
	/**
	 * Fractional bar units not yet added to the selection.
	 */
	private double fRemainder= 0;

	private final static int MIN_TOTAL_WORK= 300;

	/**
	 * Added in sendRemainingWork so that a remainder such as 0.99999 caused by floating-point
	 * error still counts as one unit.
	 */
	private static final double EPSILON= 0.0001d;

	protected ProgressIndicator.AnimateThread fAnimateThread;
	/**
	 * Constructor for ProgressIndicator.
	 * @param parent
	 */
	public ProgressIndicator(Composite parent) {
		super(parent, 0);
		fNativeProgressBar = new ProgressBar(this, 256);
		fNativeProgressBar.setVisible(false);

		addControlListener(new ControlAdapter() {
			public final void controlResized(ControlEvent e) {
				resize(e);
			}
		});
		addPaintListener(this);
		addWidgetListener(this);
	}

	/**
	 * Signals that an animated task has begun.
	 */
	public void beginAnimatedTask() {
		if (Utilities.okToUse(this)) {
			// Leaving tick mode first deactivates, which zeroes the bar's range before it is
			// hidden.
			if (!fAnimated) {
				setActive(false);
				setMode(ANIMATED);
			}
			setActive(true);
		}
	}
	/**
	 * Starts a new ticks task.
	 */
	public void beginTask(int max) {
		beginTask(0, max, 0);
	}
	/**
	 * Starts a new ticks task.
	 */
	public void beginTask(int min, int max, int value) {
		if (Utilities.okToUse(this)) {
			if (fAnimated) {
				setActive(false);
				setMode(TICKS);
			}
			// the minimium total work is greater than one, use scaling trick
			fScalingFactor= 1;
			fRemainder= 0;
			int totalWork= max-min;
			int minTotalWork= Math.max(getSize().x, MIN_TOTAL_WORK);
			// Example: min 0, max 10 and width 200 give minTotalWork 300, so the factor is
			// 300/10+1 = 31 and max becomes 310. A total of zero or less is left unscaled.
			if (totalWork > 0 && totalWork < minTotalWork) {
				fScalingFactor= (minTotalWork / totalWork) + 1;
				max= min + totalWork * fScalingFactor;
			}
			fNativeProgressBar.setMinimum(min);
			fNativeProgressBar.setMaximum(max);
			fNativeProgressBar.setSelection(value);
			setActive(true);
		}
	}
	/**
	 * Both modes report the bar's preferred size, so the layout does not change when the mode
	 * switches.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return fNativeProgressBar.computeSize(wHint, hHint, changed);
	}
	public synchronized void done() {
		fValue= 0;
		setActive(false);
	}
	private static void drawBevelRect(
		GC gc,
		int x,
		int y,
		int w,
		int h,
		Color topleft,
		Color bottomright) {

		gc.setForeground(topleft);
		gc.drawLine(x, y, x + w - 1, y);
		gc.drawLine(x, y, x, y + h - 1);

		gc.setForeground(bottomright);
		// The right and bottom edges are drawn at x+w and y+h, so callers pass the width and
		// height minus one.
		gc.drawLine(x + w, y, x + w, y + h);
		gc.drawLine(x, y + h, x + w, y + h);
	}
	public int getMaximum() {
		return fNativeProgressBar.getMaximum();
	}
	public int getMinimum() {
		return fNativeProgressBar.getMinimum();
	}
	private void initializeAnimation() {
		Rectangle rect = getClientArea();
		fClipped = new Rectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);

		fForegroundGC.setClipping(fClipped);
		fBackgroundGC.setClipping(fClipped);

		// Fills the clip with the foreground GC's background color, giving the stripes a solid
		// base.
		fForegroundGC.fillRectangle(fClipped);
	}
	private void paintAnimation() {
		if (Utilities.okToUse(this)) {
			getDisplay().asyncExec(
				new Runnable() {
					public final void run() {
						// Checked again because the widget may be disposed before the queued
						// runnable runs.
						if (Utilities.okToUse(ProgressIndicator.this)) {
							paintStripes();
						}
					}
				});
		}
	}
	public void paintControl(PaintEvent event) {
		// In tick mode nothing is painted, because the native bar covers the area.
		if (fAnimated && Utilities.okToUse(this)) {

			GC gc = event.gc;
			Display disp = getDisplay();

			// Figure out how much to paint
			Rectangle rect = getClientArea();

			gc.fillRectangle(rect);
			drawBevelRect(
				gc,
				rect.x,
				rect.y,
				rect.width - 1,
				rect.height - 1,
				disp.getSystemColor(18),
				disp.getSystemColor(20));

			if (fIsActive) {
				// Recomputes the clip because the client area may have changed since the last
				// paint.
				initializeAnimation();
				paintStripes();
			}
		}
	}
	private void paintStripes() {
		if (fClipped == null)
			return;
		int y= fClipped.y;
		int w= fClipped.width;
		// Passed as the end y coordinate; the clip trims the line to the inset area.
		int h= fClipped.height + 2;

		final int step= 12;
		// Example: with fValue 4, foreground lines fall at i+2 and erasing lines at i+4 in each
		// 12-pixel step.
		int foregroundValue= fValue == 0 ? step - 2 : fValue - 2;
		int backgroundValue= fValue;
		for(int i = 0; i < w; i+= step) {
			int x= i + foregroundValue;
			fForegroundGC.drawLine(x, y, x, h);
			x= i + backgroundValue;
			fBackgroundGC.drawLine(x, y, x, h);
		}
		// The offset advances by 2 and wraps, so 10 becomes 0.
		fValue= (fValue + 2) % step;
	}
	/**
	 * The event is never read, which allows setMode to call this with null.
	 */
	private void resize(ControlEvent e) {
		if (Utilities.okToUse(fNativeProgressBar)) {
			Rectangle rect = getClientArea();
			fNativeProgressBar.setBounds(rect);
		}
		if (fAnimated && Utilities.okToUse(this)) {
			getDisplay().asyncExec(
				new Runnable() {
					public final void run() {
						if (Utilities.okToUse(ProgressIndicator.this)) {
							redraw();
						}
					}
				});
		}
	}
	public void sendRemainingWork() {
		double remaining= fRemainder + EPSILON;
		// Example: a remainder of 0.9999999 gives floor(1.0000999) = 1 unit.
		int realWork= (int)Math.floor(remaining);
		if (realWork > 0) {
			fNativeProgressBar.setSelection(fNativeProgressBar.getSelection() + realWork);
		}
	}
	protected synchronized void setActive(boolean active) {
		fIsActive= active;
			
		if (fAnimated) {
			if (active) {
				startAnimation();
			} else {
				stopAnimation();
				redraw();
			}
		} else {
			// Deactivation in tick mode empties the bar; activation keeps the range that beginTask
			// set.
			if (!active && Utilities.okToUse(this)){
				fNativeProgressBar.setMinimum (0);				
				fNativeProgressBar.setMaximum (0);
				fNativeProgressBar.setSelection (0);				
			}
		}
	}
	public void setMaximum (int max) {
		fNativeProgressBar.setMaximum (max);
	}
	public void setMinimum (int min) {
		fNativeProgressBar.setMinimum (min);
	}
	public synchronized void setMode(int mode) {

		Assert.isTrue(mode == TICKS || mode == ANIMATED);

		boolean animated= (mode == ANIMATED);
		if (animated != fAnimated) {
			fAnimated= animated;
			if (fAnimated) {  // switch to animation
				if (Utilities.okToUse(fNativeProgressBar)) {
					fNativeProgressBar.setVisible(false);
				}
				fValue= 0;
				redraw();
				// Restarts the thread if a task was active when the mode switched.
				setActive(fIsActive);
			} else { // switch to progress bar
				stopAnimation();
				fNativeProgressBar.setVisible(true);
				// Sizes the newly shown bar to the client area.
				resize(null);
			}	
		}
	}
	public void setValue(int amount) {
		if (!fAnimated && Utilities.okToUse(this)) {											
			fNativeProgressBar.setSelection (amount);				
		}		
	}
	private void startAnimation() {
		// A new thread and new GCs are built whenever none exists, including after stopAnimation
		// has cleared them.
		if (fAnimateThread == null) {
			fBackgroundGC= new GC(this);
			fBackgroundGC.setForeground(getBackground());
			fBackgroundGC.setLineWidth(2);

			fForegroundGC= new GC(this);
			Color color= getDisplay().getSystemColor(26);
			fForegroundGC.setForeground(color);
			fForegroundGC.setBackground(color);
			fForegroundGC.setLineWidth(2);

			initializeAnimation();

			fAnimateThread= new ProgressIndicator.AnimateThread(this, "Progress Animation"); //$NON-NLS-1$
			fAnimateThread.start();
		} else {
			fAnimateThread.setActive(true);
		}
	}	
	private void stopAnimation() {
		if (fAnimateThread != null) {
			fAnimateThread.setActive(false);
			fAnimateThread= null;

			fBackgroundGC.dispose();
			fBackgroundGC= null;

			fForegroundGC.dispose();
			fForegroundGC= null;

			fClipped= null;
		}
	}
	public void widgetDisposed(DisposeEvent e) {
		// Releases the thread and the GCs when the widget is disposed in animated mode.
		if (fAnimated) {
			stopAnimation();
		}
	}
	public void worked(double work) {

		if (work == 0.0)
			return;

		if (!fAnimated && Utilities.okToUse(fNativeProgressBar)){ 
			// Example: with factor 31, worked(0.5) gives 15.5, so 15 units are added and 0.5 is
			// kept; the next 0.5 gives 16.
			double total= work * fScalingFactor + fRemainder;
			int realWork= (int)Math.floor(total);

			fRemainder= total - realWork;
			if (realWork > 0) {
				fNativeProgressBar.setSelection(fNativeProgressBar.getSelection() + realWork);													
			}						
		}		
	}
	public void worked (int work) {		
		worked((double) work);
	}
}
