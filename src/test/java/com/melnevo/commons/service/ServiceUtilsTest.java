/*
 * Checks two validations in ServiceUtils: which strings count as server addresses, and which
 * message, if any, an identifier gets when it is empty, spans lines or holds invisible characters.
 */
package com.melnevo.commons.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ServiceUtilsTest {

	@Test
	void checksServerAddresses() {
		// A bare relative name is accepted here, while a host name with no scheme is rejected two
		// lines down.
		assertTrue(ServiceUtils.isValidServerAddress("pom.xml"));
		assertTrue(ServiceUtils.isValidServerAddress("https://melnevo.example.com:8080/"));
		assertFalse(ServiceUtils.isValidServerAddress("melnevo.example.com"));
		assertFalse(ServiceUtils.isValidServerAddress("http://exa mple.com"));
	}

	@Test
	void describesInvalidIdentifiers() {
		assertEquals(Optional.of("Branch name is empty"), ServiceUtils.getErrorMessageForInvalidIdentifiers("", "Branch name"));
		// The message quotes only the first nine characters plus "...", so "main-branch\nnext"
		// shows as "main-bran...".
		assertEquals(Optional.of("Branch name \"main-bran...\" contains linebreaks"),
				ServiceUtils.getErrorMessageForInvalidIdentifiers("main-branch\nnext", "Branch name"));
		assertEquals(Optional.of("Branch name \"ma\u200Bin\" contains invisible Unicode control characters"),
				ServiceUtils.getErrorMessageForInvalidIdentifiers("ma\u200Bin", "Branch name"));
		assertEquals(Optional.empty(), ServiceUtils.getErrorMessageForInvalidIdentifiers("main", "Branch name"));
	}
}
