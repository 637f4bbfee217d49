/*
 * Produces a JsonAdapter for a given Gson instance and requested type token.
 */
package codec;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface AdapterFactory{

	JsonAdapter create(Gson gson, TypeToken type);

}
