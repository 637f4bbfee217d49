/*
 * Reads one numeric value from the current position of a JsonReader.
 */
package codec;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

public interface NumberReader{

	public Number read(JsonReader in) throws IOException;

}
