/*
 * Serializable pair of a file name and that file's content as a Base64 string.
 */
package com.elvelin.framework.evaluate;

import java.io.Serializable;

public class FileBase64Data implements Serializable {

    public String fileName;

    public String fileBase64;

	public FileBase64Data(String fileName, String fileBase64) {
		this.fileName = fileName;
		this.fileBase64 = fileBase64;
	}
}
