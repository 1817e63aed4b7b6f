/*
 * Checks that, once NullableAnnotationIntrospectorModule is registered, Jackson's introspection
 * marks a setter property as required unless the setter's parameter carries @Nullable.
 */
package org.solmerio.engine.commons.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.junit.jupiter.api.Test;

class NullableAnnotationIntrospectorModuleTest {

	@Test
	void readsTheNullableMarkerOfASetterFromItsParameter() {
		JsonMapper mapper = JsonMapper.builder().addModule(new NullableAnnotationIntrospectorModule()).build();
		// Introspects the class for deserialization, the side on which setters define the
		// properties.
		List<BeanPropertyDefinition> properties = mapper.getDeserializationConfig()
				.introspect(mapper.constructType(Comment.class)).findProperties();
		// author has a plain String parameter and comes out required; text, whose parameter is
		// @Nullable, does not.
		assertTrue(properties.stream().filter(property -> property.getName().equals("author")).findFirst().get()
				.getMetadata().isRequired());
		assertFalse(properties.stream().filter(property -> property.getName().equals("text")).findFirst().get()
				.getMetadata().isRequired());
	}

	/** A caller's class that is filled through its setters. */
	public static class Comment {

		private String author = "";

		private @Nullable String text;

		/** Sets the author. */
		public void setAuthor(String author) {
			this.author = author;
		}

		/** Sets the text, which may be missing. */
		public void setText(@Nullable String text) {
			this.text = text;
		}
	}
}
