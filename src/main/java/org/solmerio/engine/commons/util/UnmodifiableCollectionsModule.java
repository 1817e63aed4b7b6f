/*
 * Registers Jackson deserializers that read a JSON array or object into a mutable intermediate, an
 * ArrayList or a LinkedHashMap, and hand it to a transformer function that builds the requested
 * unmodifiable type. The registered instances hold no element types; Jackson calls
 * createContextual for each use, which returns a new deserializer carrying the target type's
 * arguments, and deserialize uses them to build the intermediate's full type. The fields are final
 * and each call builds a new instance, so one registered deserializer serves every property.
 */
package org.solmerio.engine.commons.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.function.Function;

import org.solmerio.lib.commons.collections.CollectionUtils;
import org.solmerio.lib.commons.collections.UnmodifiableCollection;
import org.solmerio.lib.commons.collections.UnmodifiableList;
import org.solmerio.lib.commons.collections.UnmodifiableMap;
import org.solmerio.lib.commons.collections.UnmodifiableSequencedMap;
import org.solmerio.lib.commons.collections.UnmodifiableSequencedSet;
import org.solmerio.lib.commons.collections.UnmodifiableSet;

/**
 * A custom module for Jackson which deserializes arrays and maps into their respective unmodifiable implementations.
 */
public class UnmodifiableCollectionsModule extends SimpleModule {

	private static final long serialVersionUID = 1L;

	/**
	 * The class literals are raw, so the explicit type witnesses on each factory call fix the
	 * element and result types for the lambdas.
	 */
	@SuppressWarnings("rawtypes")
	public UnmodifiableCollectionsModule() {
		addDeserializer(UnmodifiableCollection.class,
				UnmodifiableCollectionDeserializer.of(CollectionUtils::asUnmodifiable));
		addDeserializer(UnmodifiableList.class, UnmodifiableCollectionDeserializer
				.<Object, UnmodifiableList<Object>>of(c -> UnmodifiableList.of(new ArrayList<>(c))));
		// Copying into a LinkedHashSet drops duplicates and keeps first-seen order, so the JSON
		// array [1, 2, 1] reaches UnmodifiableSet.of as {1, 2}.
		addDeserializer(UnmodifiableSet.class, UnmodifiableCollectionDeserializer
				.<Object, UnmodifiableSet<Object>>of(c -> UnmodifiableSet.of(new LinkedHashSet<>(c))));
		addDeserializer(UnmodifiableSequencedSet.class, UnmodifiableCollectionDeserializer
				.<Object, UnmodifiableSequencedSet<Object>>of(c -> UnmodifiableSequencedSet.of(new LinkedHashSet<>(c))));
		// Map deserializers get their transformer the same way, receiving the LinkedHashMap read
		// from the JSON object.
		addDeserializer(UnmodifiableMap.class, UnmodifiableMapDeserializer.create(UnmodifiableMap::of));
		addDeserializer(UnmodifiableSequencedMap.class, UnmodifiableMapDeserializer
				.<Object, Object, UnmodifiableSequencedMap<Object, Object>>create(UnmodifiableSequencedMap::of));
	}

	/**
	 * Deserializes a JSON array into an intermediate list and turns it into an unmodifiable collection.
	 */
	private static class UnmodifiableCollectionDeserializer<T, C extends UnmodifiableCollection<T>>
			extends JsonDeserializer<C> implements ContextualDeserializer {

		/**
		 * Null in the registered instance; only the copy made by createContextual holds the real
		 * element type.
		 */
		private final JavaType elementType;
		private final Function<Collection<T>, C> unmodifiableTransformer;

		/** Create a new deserializer. */
		private UnmodifiableCollectionDeserializer(JavaType elementType,
				Function<Collection<T>, C> unmodifiableTransformer) {
			this.elementType = elementType;
			this.unmodifiableTransformer = unmodifiableTransformer;
		}

		/** @see {@link UnmodifiableCollectionDeserializer}. */
		public static <T, C extends UnmodifiableCollection<T>> UnmodifiableCollectionDeserializer<T, C> of(
				Function<Collection<T>, C> unmodifiableTransformer) {
			// Builds the template that is registered; createContextual copies its transformer into
			// a typed instance.
			return new UnmodifiableCollectionDeserializer<>(null, unmodifiableTransformer);
		}

		@Override
		public C deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			// Reading through the context as ArrayList<elementType> lets each element use whatever
			// deserializer is registered for its type, including these unmodifiable ones for
			// nested collections.
			Collection<T> intermediate = ctxt.readValue(p,
					ctxt.getTypeFactory().constructCollectionLikeType(ArrayList.class, elementType));
			return unmodifiableTransformer.apply(intermediate);
		}

		@Override
		public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
			JavaType propertyType = getPropertyType(ctxt, property);
			// containedType(0) is the first type argument, so for a property of type
			// UnmodifiableList<String> the new deserializer reads String elements.
			return new UnmodifiableCollectionDeserializer<>(propertyType.containedType(0),
					unmodifiableTransformer);
		}

		/**
		 * Either returns the contextual type of the current context, if {@code property} is {@code null} or the
		 * property type.
		 */
		private static JavaType getPropertyType(DeserializationContext ctxt, BeanProperty property) {
			// With no property, as for a root value, the type comes from the context instead.
			if (property == null) {
				return ctxt.getContextualType();
			}
			return property.getType();
		}
	}

	/** Similar to {@link UnmodifiableCollectionDeserializer}, but works with maps. */
	private static class UnmodifiableMapDeserializer<K, V, M extends UnmodifiableMap<K, V>>
			extends JsonDeserializer<M> implements ContextualDeserializer {

		/**
		 * Both type fields are null in the registered instance and are set only by
		 * createContextual.
		 */
		private final JavaType keyType;
		private final JavaType valueType;
		private final Function<LinkedHashMap<K, V>, M> unmodifiableTransformer;

		/** Create a new deserializer. */
		private UnmodifiableMapDeserializer(JavaType keyType, JavaType valueType,
				Function<LinkedHashMap<K, V>, M> unmodifiableTransformer) {
			this.keyType = keyType;
			this.valueType = valueType;
			this.unmodifiableTransformer = unmodifiableTransformer;
		}

		/** @see {@link UnmodifiableMapDeserializer}. */
		public static <K, V, M extends UnmodifiableMap<K, V>> UnmodifiableMapDeserializer<K, V, M> create(
				Function<LinkedHashMap<K, V>, M> unmodifiableTransformer) {
			return new UnmodifiableMapDeserializer<>(null, null, unmodifiableTransformer);
		}

		@Override
		public M deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
			// A LinkedHashMap keeps the key order of the JSON object, which the sequenced map's
			// transformer receives unchanged.
			LinkedHashMap<K, V> root = ctxt.readValue(parser,
					ctxt.getTypeFactory().constructMapType(LinkedHashMap.class, keyType, valueType));
			return unmodifiableTransformer.apply(root);
		}

		@Override
		public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
			JavaType mapType = UnmodifiableCollectionDeserializer.getPropertyType(ctxt, property);
			// For UnmodifiableMap<String, Integer> the type arguments give key type String and
			// value type Integer; the shared helper handles root values the same way as
			// collections.
			return new UnmodifiableMapDeserializer<>(mapType.containedType(0),
					mapType.containedType(1), unmodifiableTransformer);
		}
	}
}
