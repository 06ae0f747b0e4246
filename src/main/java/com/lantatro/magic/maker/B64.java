/*
 * Reads a whole file into one byte array via java.nio; a missing or unreadable file throws
 * IOException.
 */
package com.lantatro.magic.maker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers for the share upload.
 */
public class B64 {
	/**
	 * Returns the whole content of the file as bytes.
	 */
	public static byte[] getFileToByte(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
