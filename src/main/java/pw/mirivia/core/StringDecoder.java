package pw.mirivia.core;

/**
 * Stand-in for the decoder of the strings the code keeps hidden. It decodes nothing: it returns
 * its argument.
 */
public final class StringDecoder {
	private StringDecoder() {
	}

	public static String decode(final String encoded) {
		return encoded;
	}
}
