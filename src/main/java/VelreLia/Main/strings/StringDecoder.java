/*
 * Takes a long array it does not keep, and always reads as an empty string.
 */
package VelreLia.Main.strings;

/**
 * Stand-in for the decoder of the app's hidden strings. It decodes nothing: its text is empty.
 */
public final class StringDecoder {
	public StringDecoder(long[] data) {
	}

	@Override
	public String toString() {
		return "";
	}
}
