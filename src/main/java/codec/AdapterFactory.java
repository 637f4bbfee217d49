package codec;

import reflect.TypeRef;

public interface AdapterFactory{

	/**
	 * Returns an adapter for the given type; the codec is passed in so factories can look up
	 * adapters for nested types.
	 */
	JsonAdapter create(JsonCodec gson, TypeRef type);

}
