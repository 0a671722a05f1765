/*
 * Static scales shared by the whole process. The defaults of 1 apply until MainActivity.onCreate
 * overwrites them, and readers see the last values written.
 */
package talking.toy.funny.monkey.main;

/**
 * Scales for the play screen, set by MainActivity from the display.
 */
public class GameUtil {
	/** Screen width and height over the 480 x 800 layout that the button offsets are written for. */
	public static float bitmpScaleX = 1f;
	public static float bitmpScaleY = 1f;
	/** The button images are drawn at half their size in layout units. */
	public static float scale_float = 0.5f;
}
