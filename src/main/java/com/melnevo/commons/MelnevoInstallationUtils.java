package com.melnevo.commons;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Streams;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.engine.core.configuration.EFeatureToggle;
import org.solmerio.lib.commons.assertion.CCSMAssert;
import org.solmerio.lib.commons.collections.CollectionUtils;
import org.solmerio.lib.commons.collections.UnmodifiableSet;
import org.solmerio.lib.commons.string.StringUtils;

/** Utility methods for detecting paths to the Melnevo installation. */
public final class MelnevoInstallationUtils {

	/** Environment variable pointing to Melnevo installation directory. */
	private static final String MELNEVO_HOME_ENV_VAR = "MELNEVO_HOME";

	/** Environment variable pointing to additional config directory. */
	private static final String MELNEVO_CONFIG_ENV_VAR = "MELNEVO_CONFIG";

	/** Name of the config directory in various locations. */
	private static final String CONFIG_DIR_NAME = "config";

	/** The JVM's current working directory. */
	private static final Path WORKING_DIRECTORY = detectWorkingDirectory();

	/** Path to the Melnevo installation. Only available if the MELNEVO_HOME environment variable is set. */
	private static final @Nullable Path INSTALLATION_DIRECTORY = detectInstallationDirectory();

	/**
	 * Locations where files like "data" or "config" directories may be located. Either the directory where Melnevo
	 * runs in, or the actual installation directory. Note that the working directory may be the same as the
	 * installation directory.
	 */
	private static final ImmutableList<Path> ROOT_DIRECTORIES = detectRootDirectories(WORKING_DIRECTORY,
			INSTALLATION_DIRECTORY);

	/**
	 * Existing directories in which configuration files are looked up, in lookup order. A custom config directory
	 * from the MELNEVO_CONFIG environment variable comes first, followed by the config directories below the root
	 * directories.
	 */
	private static final ImmutableList<Path> CONFIG_DIRECTORIES = detectConfigDirectories(ROOT_DIRECTORIES);

	/** Logger instance. */
	private static final Logger LOGGER = LogManager.getLogger();

	private MelnevoInstallationUtils() {
		// Hidden constructor
	}

	/**
	 * Resolved once at class load, so later changes to the user.dir property are not seen.
	 */
	private static Path detectWorkingDirectory() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/**
	 * An unset or empty MELNEVO_HOME both yield null; callers see that as an empty Optional.
	 */
	private static Path detectInstallationDirectory() {
		String melnevoHome = System.getenv(MELNEVO_HOME_ENV_VAR);
		if (!StringUtils.isEmpty(melnevoHome)) {
			return Paths.get(melnevoHome);
		}
		return null;
	}

	/**
	 * The working directory always comes first, so relative lookups prefer it over the
	 * installation directory; both may be the same path.
	 */
	private static ImmutableList<Path> detectRootDirectories(Path workingDirectory, Path installationDirectory) {
		List<Path> rootDirs = new ArrayList<>();
		rootDirs.add(workingDirectory);
		if (installationDirectory != null) {
			rootDirs.add(installationDirectory);
		}
		return ImmutableList.copyOf(rootDirs);
	}

	/**
	 * Lookup order is custom config dir, then working-dir config, then installation config; the
	 * list may end up empty.
	 */
	private static ImmutableList<Path> detectConfigDirectories(ImmutableList<Path> rootDirectories) {
		List<Path> configDirs = new ArrayList<>();

		String customConfigDir = System.getenv(MELNEVO_CONFIG_ENV_VAR);
		if (!StringUtils.isEmpty(customConfigDir)) {
			configDirs.add(Paths.get(customConfigDir));
		}

		rootDirectories.forEach(rootDirectory -> {
			configDirs.add(rootDirectory.resolve(CONFIG_DIR_NAME));
		});

		// Only directories that exist at class load are kept, so one created later is never
		// searched; normalize before distinct so two spellings of one path collapse to one entry.
		return configDirs.stream().filter(Files::isDirectory).map(Path::normalize).distinct()
				// use toImmutableList() to preserve order
				.collect(ImmutableList.toImmutableList());
	}

	/**
	 * Returns the Melnevo installation directory, if the MELNEVO_HOME environment variable is set.
	 */
	public static Optional<Path> getInstallationDirectory() {
		return Optional.ofNullable(INSTALLATION_DIRECTORY);
	}

	/**
	 * Locates the given path by resolving it against all known root directories (see {@link #ROOT_DIRECTORIES}). The
	 * given path can also be absolute.
	 *
	 * @return the first located path that exists and is readable.
	 */
	public static Optional<Path> locateRootPath(String name) {
		// The name is tried as given first, so an absolute or working-relative path wins over the
		// root directories; resolving an absolute name against a root yields the name itself.
		return Streams.concat(Stream.of(Paths.get(name)), ROOT_DIRECTORIES.stream().map(dir -> dir.resolve(name)))
				.filter(Files::isReadable).findFirst();
	}

	/**
	 * Locates the given (possibly relative) path. {@see #locateRootPath(String)}
	 *
	 * @return the first located path that exists and is readable. If there is none, the given path is
	 * 			returned, interpreted relative to the working directory.
	 */
	public static Path getRootPath(String name) {
		// Falling back to the unresolved name means the result may not exist; callers must check.
		return locateRootPath(name).orElse(Paths.get(name));
	}

	/**
	 * Returns the absolute repository directories with the given name two or more levels below the melnevo
	 * repository's server path, plus the given directory itself if it exists.
	 *
	 * @param directoryName Name of the directories to look for below the server path.
	 */
	public static UnmodifiableSet<Path> getRepositoryDirectories(String directoryName) {
		// A set, because the given directory itself may also be found by the walk below.
		Set<Path> result = new HashSet<>();
		Path rootPath = Paths.get(directoryName).toAbsolutePath();
		if (Files.isDirectory(rootPath)) {
			result.add(rootPath.toAbsolutePath());
		}

		Path melnevoRootPath = getMelnevoRepositoryRootPath(rootPath);
		Path serverPath = melnevoRootPath.resolve("server");
		// Fails when the repository root has no "server" directory, before any walk starts.
		CCSMAssert.isTrue(Files.isDirectory(serverPath), () -> String.format(
				"Expected to find a \"server\" directory within the melnevo repository: %s",
				melnevoRootPath.toAbsolutePath()));

		try {
			Files.walkFileTree(serverPath, new SimpleFileVisitor<>() {
				@Override
				public FileVisitResult preVisitDirectory(Path directory, BasicFileAttributes attrs) {
					// The server path and its direct children are always entered, so matches are
					// only taken two or more levels deep.
					if (directory.equals(serverPath) || directory.getParent().equals(serverPath)) {
						// we are only interested within the results of the search on the server path itself,
						// therefore all paths need go deeper from the server path.
						return FileVisitResult.CONTINUE;
					}

					// endsWith compares whole path elements, so a name with several segments
					// matches a trailing subpath, not a suffix of a name.
					if (directory.endsWith(directoryName)) {
						result.add(directory.toAbsolutePath());
						// After a match its siblings are skipped, so at most one match is taken
						// per parent directory, and the matched subtree is not searched.
						return FileVisitResult.SKIP_SIBLINGS;
					}
					// Non-matching directories are searched further, so matches may sit two or more
					// levels below the server path.
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			// A walk failure is logged and the partial result is still returned.
			LOGGER.error("Unable to detect all check-descriptions paths", e);
		}

		return CollectionUtils.asUnmodifiable(result);
	}

	private static Path getMelnevoRepositoryRootPath(Path rootPath) {
		// Allowed only in dev mode, since it expects a source checkout rather than an
		// installation.
		CCSMAssert.isTrue(EFeatureToggle.ENABLE_DEV_MODE.isEnabled(), () -> String
				.format("Expected feature toggle \"%s\" to be enabled", EFeatureToggle.ENABLE_DEV_MODE));
		// walk up until a directory containing "gradlew.bat" is found
		Path currentPath = rootPath;
		// The repository root is found by walking up to the first directory containing
		// gradlew.bat; reaching the file system root gives null.
		while (currentPath != null && !Files.exists(currentPath.resolve("gradlew.bat"))) {
			currentPath = currentPath.getParent();
		}
		return Objects.requireNonNull(currentPath,
				() -> String.format("Could not find \"melnevo\" repository root directory within: %s", rootPath));
	}

	/** Tries to locate the given config file in the config directories, in lookup order. */
	public static Optional<File> locateConfigFile(String filename) {
		// The first config directory holding a readable file wins, so MELNEVO_CONFIG overrides
		// the bundled config.
		return CONFIG_DIRECTORIES.stream().map(path -> path.resolve(filename).toFile()).filter(File::canRead)
				.findFirst();
	}

	/** Returns all configuration directories. The order is given as lookup order of {@link #locateConfigFile(String)}. */
	public static List<Path> getConfigDirectories() {
		return CONFIG_DIRECTORIES;
	}

	/**
	 * Lists all readable regular files in any of the configuration directories, in lookup order of the directories.
	 */
	public static Stream<File> listConfigFiles() {
		return CONFIG_DIRECTORIES.stream().flatMap(MelnevoInstallationUtils::listReadableFiles).map(Path::toFile);
	}

	/**
	 * Lists all directory entries and returns all readable entries that are also files.
	 */
	private static Stream<Path> listReadableFiles(Path directory) {
		try {
			// The stream from Files.list holds an open directory handle until the caller closes
			// it.
			return Files.list(directory).filter(Files::isReadable).filter(Files::isRegularFile);
		} catch (IOException e) {
			// An unlistable directory is treated as empty, so one bad directory does not stop the
			// whole listing.
			return Stream.empty();
		}
	}
}
