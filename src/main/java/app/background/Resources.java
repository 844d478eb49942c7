/*
 * load reads each named PNG from the classpath into bytes, and each loadImage call builds a new
 * SWT Image from those bytes, so load must run first.
 */
package app.background;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The program's images, read from the classpath folder images/.
 */
public final class Resources {

	private static final String[] NAMES = { "Eagle" };

	private final HashMap<String, byte[]> images = new HashMap<String, byte[]>();

	public void load() {
		for (String name : NAMES) {
			try (InputStream in = Resources.class.getResourceAsStream("/images/" + name + ".png")) {
				// For a missing resource, in is null and readAllBytes throws, so that image is
				// only logged and left out.
				images.put(name, in.readAllBytes());
			} catch (Exception e) {
				Logger.log("image " + name + " : " + e);
			}
		}
	}

	public Image loadImage(String name) {
		return new Image(Display.getDefault(), new ByteArrayInputStream(images.get(name)));
	}
}
