// Stand-in for the host application's file helpers.
package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FilesUtils {

	/** Moves from onto to, replacing it. */
	public static void renameTo(File from, File to) throws IOException {
		Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** true when the file existed and is deleted. */
	public static boolean delete(File file) throws IOException {
		return Files.deleteIfExists(file.toPath());
	}
}
