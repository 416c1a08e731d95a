package org.jalvifen.jpl.tools.qm.params;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jalvifen.jpl.commons.collection.ExtraIterable;

/**
 * Extracts the files of a .zip archive into a temporary folder (deleted at exit) and iterates over
 * them. The files are extracted without their folders inside the archive.
 */
public class ZipExtractor implements ExtraIterable<File> {

	private final List<File> files;

	private ZipExtractor(List<File> files) {
		this.files = files;
	}

	/**
	 * @return true if path names a .zip file (in any case)
	 */
	public static boolean isSupported(String path) {
		return path.toLowerCase().endsWith(".zip");
	}

	/**
	 * Extracts the archive.
	 *
	 * @param path the .zip file
	 * @throws IOException if the archive cannot be read or a file cannot be written
	 */
	public static ZipExtractor newInstance(String path) throws IOException {
		final File dir = Files.createTempDirectory("quickmod").toFile();
		dir.deleteOnExit();
		final List<File> files = new ArrayList<File>();
		try (ZipFile zip = new ZipFile(path)) {
			final Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				final File file = new File(dir, new File(entry.getName()).getName());
				file.deleteOnExit();
				Files.copy(zip.getInputStream(entry), file.toPath());
				files.add(file);
			}
		}
		return new ZipExtractor(files);
	}

	@Override
	public AbstractExtraIterator<File> iterator() {
		return new AbstractExtraIterator<File>() {
			private int index = 0;

			@Override
			public boolean hasNext() {
				return index < files.size();
			}

			@Override
			public File next() {
				return files.get(index++);
			}
		};
	}
}
