/*
 * Checks how config directories, config files, installation root paths and dev-mode repository
 * directories are resolved. The checks run against a file tree built once under the directories
 * the surefire execution supplies. Dev mode is a system property that one test turns on and the
 * after-each hook turns off, so it cannot leak into other tests.
 */
package com.melnevo.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs in the surefire execution "installation": MELNEVO_CONFIG is custom/, MELNEVO_HOME is home/, and the working
 * directory is checkout/work, inside a source checkout.
 */
class MelnevoInstallationUtilsTest {

	private static final Path WORK = Paths.get(System.getProperty("user.dir"));
	private static final Path CUSTOM = Paths.get(System.getenv("MELNEVO_CONFIG"));
	private static final Path HOME = Paths.get(System.getenv("MELNEVO_HOME"));
	/**
	 * The parent of the working directory is the checkout root, which holds gradlew.bat and the
	 * server tree below.
	 */
	private static final Path CHECKOUT = WORK.getParent();

	/** Creates the directories before the class under test reads them. */
	@BeforeAll
	static void createDirectories() throws IOException {
		// Each file's content is its own path. b.properties exists in both WORK/config and
		// HOME/config, so lookup precedence can be checked. A second gradlew.bat sits in a sibling
		// no-server directory that gets no server subtree.
		for (Path file : List.of(CUSTOM.resolve("a.properties"), WORK.resolve("config/b.properties"),
				HOME.resolve("config/b.properties"), HOME.resolve("config/c.properties"), HOME.resolve("data.txt"),
				CHECKOUT.resolve("gradlew.bat"), CHECKOUT.resolve("../no-server/gradlew.bat"))) {
			Files.createDirectories(file.getParent());
			// writeString truncates an existing file by default, so a rerun over a leftover tree
			// does not fail.
			Files.writeString(file, file.toString());
		}
		// server/foo/bar also creates server/foo, which the dev-mode test expects to be left out.
		// The server/mod1/foo and server/mod2/sub/foo entries put foo at two different depths.
		for (String directory : List.of("work/foo", "work/config/subdirectory", "server/foo/bar", "server/mod1/foo",
				"server/mod2/sub/foo")) {
			Files.createDirectories(CHECKOUT.resolve(directory));
		}
	}

	@AfterEach
	void disableDevMode() {
		System.clearProperty("ENABLE_DEV_MODE");
	}

	@Test
	void looksUpConfigAndRootPaths() {
		// The order is fixed: the MELNEVO_CONFIG directory first, then WORK/config, then
		// HOME/config.
		assertEquals(List.of(CUSTOM, WORK.resolve("config"), HOME.resolve("config")),
				MelnevoInstallationUtils.getConfigDirectories());
		assertEquals(Optional.of(CUSTOM.resolve("a.properties").toFile()),
				MelnevoInstallationUtils.locateConfigFile("a.properties"));
		// b.properties exists in both WORK/config and HOME/config; the earlier WORK copy wins.
		assertEquals(Optional.of(WORK.resolve("config/b.properties").toFile()),
				MelnevoInstallationUtils.locateConfigFile("b.properties"));
		assertEquals(Optional.of(HOME.resolve("config/c.properties").toFile()),
				MelnevoInstallationUtils.locateConfigFile("c.properties"));
		assertEquals(Optional.empty(), MelnevoInstallationUtils.locateConfigFile("d.properties"));

		// Only the first two entries have a checked order. The rest are compared as a set, which
		// must be exactly the two HOME files. So the shadowed HOME b.properties is listed, and
		// WORK/config/subdirectory is not.
		List<File> configFiles = MelnevoInstallationUtils.listConfigFiles().toList();
		assertEquals(List.of(CUSTOM.resolve("a.properties").toFile(), WORK.resolve("config/b.properties").toFile()),
				configFiles.subList(0, 2));
		assertEquals(Set.of(HOME.resolve("config/b.properties").toFile(), HOME.resolve("config/c.properties").toFile()),
				Set.copyOf(configFiles.subList(2, configFiles.size())));

		assertEquals(Optional.of(HOME), MelnevoInstallationUtils.getInstallationDirectory());
		assertEquals(Optional.of(HOME.resolve("data.txt")), MelnevoInstallationUtils.locateRootPath("data.txt"));
		// foo does not exist under HOME but exists in the working directory, so the result is the
		// bare relative path.
		assertEquals(Optional.of(Paths.get("foo")), MelnevoInstallationUtils.locateRootPath("foo"));
		assertEquals(Optional.empty(), MelnevoInstallationUtils.locateRootPath("missing.txt"));
		assertEquals(HOME.resolve("data.txt"), MelnevoInstallationUtils.getRootPath("data.txt"));
		// A path found nowhere still yields the bare relative path instead of an empty result.
		assertEquals(Paths.get("missing.txt"), MelnevoInstallationUtils.getRootPath("missing.txt"));
	}

	@Test
	void findsRepositoryDirectoriesInDevMode() {
		// Outside dev mode, the lookup fails with an AssertionError.
		assertThrows(AssertionError.class, () -> MelnevoInstallationUtils.getRepositoryDirectories("foo"));

		System.setProperty("ENABLE_DEV_MODE", "true");
		Path server = CHECKOUT.resolve("server");
		// foo is found in the working directory and at both depths under server, but server/foo is
		// not among the results.
		assertEquals(Set.of(WORK.resolve("foo"), server.resolve("mod1/foo"), server.resolve("mod2/sub/foo")),
				MelnevoInstallationUtils.getRepositoryDirectories("foo"));
		// normalize removes the "..", giving an absolute path into no-server, which has no server
		// subtree, so the lookup fails.
		String withoutServer = CHECKOUT.resolve("../no-server/foo").normalize().toString();
		assertThrows(AssertionError.class, () -> MelnevoInstallationUtils.getRepositoryDirectories(withoutServer));
	}
}
