package com.melnevo.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs in the surefire execution "installation-in-working-directory": MELNEVO_CONFIG names a missing directory, and
 * MELNEVO_HOME is the working directory.
 */
class MelnevoInstallationUtilsSharedDirectoryTest {

	@Test
	void leavesOutMissingAndRepeatedConfigDirectories() throws IOException {
		// MELNEVO_HOME is the working directory here, so both config locations are one path that
		// must be listed once. The missing MELNEVO_CONFIG directory is not listed.
		Path config = Files.createDirectories(Paths.get(System.getProperty("user.dir"), "config"));
		assertEquals(List.of(config), MelnevoInstallationUtils.getConfigDirectories());
	}
}
