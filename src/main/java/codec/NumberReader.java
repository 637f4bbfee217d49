package codec;

import java.io.IOException;

import stream.JsonTokenReader;

public interface NumberReader{

	/**
	 * Reads one numeric value from the token stream; the returned Number's concrete type is up to
	 * the implementation.
	 */
	public Number read(JsonTokenReader in) throws IOException;

}
