/*
 * Builds a FishingCanvas, runs it on a separate thread when the MIDlet first starts, and on
 * destroy clears the canvas's running flag before notifying destruction.
 */
package jalmevia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JalmeVia extends MIDlet {
	FishingCanvas gameCanvas;
	Thread gameThread;
	/**
	 * Field initializers run before the constructor body, so the display is ready to hand to the
	 * canvas.
	 */
	Display display = Display.getDisplay(this);
	
	public JalmeVia() {
		gameCanvas = new FishingCanvas(display, this);
		System.gc();
		gameThread = new Thread(gameCanvas);
	}
	
	@Override
	public void startApp() {
		// called again when the phone resumes the MIDlet: the loop is already running
		if (!gameThread.isAlive()) {
			display.setCurrent(gameCanvas);
			gameThread.start();
		}
	}

	@Override
	public void pauseApp() {
	}

	@Override
	public void destroyApp(boolean unconditional) {
		gameCanvas.running = false;
		notifyDestroyed();
	}

}
