/*
 * Static helpers that read a whole file into memory to build upload message objects, each stamped
 * with the given name and a fresh random UUID string. The voice, voice-group and picture builders
 * read inline and let `IOException` propagate. The private and group file builders use `getBytes`,
 * which swallows read errors and returns null; they turn that null into an `IOException` naming
 * the path. `createFile` writes a byte array back to disk.
 */
package com.belviro.tools;

import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileSendTools {

	/**
	 * The whole file is held in memory; the size is limited only by available heap.
	 */
	public static RecoderVoiceMessage createVoiceMessage(String fileName, String filePathName) throws Exception {
			RecoderVoiceMessage fileUploadRequest = new RecoderVoiceMessage();
	        //设置文件名
	        fileUploadRequest.setFileName(fileName);
	
	        File file = new File(filePathName);
	        InputStream is = new FileInputStream(file);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	        byte[] bytes = new byte[1024];
	        int length;
	        // `read` returns -1 at end of file, and only `length` bytes are copied because the
	        // last chunk may be partial; for example, a 2500-byte file arrives as 1024, 1024 and
	        // 452.
	        while (-1 != (length = is.read(bytes))) {
	            baos.write(bytes, 0, length);
	        }
	        //设置文件数据
	        fileUploadRequest.setBytes(baos.toByteArray());
	        // A new UUID per call, so two messages built from the same file get different ids.
	        fileUploadRequest.setUuid(UUID.randomUUID().toString());
	        // close stream
	        is.close();
	        // Closing a `ByteArrayOutputStream` has no effect; the bytes were already copied out
	        // by `toByteArray`.
	        baos.close();
	        return fileUploadRequest;
	}
	
	public static FilePrivateMessage createFilePrivateMessage(String fileName, String filePathName) throws Exception {
		FilePrivateMessage fileUploadRequest = new FilePrivateMessage();
        //设置文件名
		fileUploadRequest.setFilename(fileName);
        // An empty file yields a zero-length array, so null here means only that reading failed.
        byte[] bytes = getBytes(filePathName);
        if (bytes == null) {
        	throw new IOException("Cannot read file: " + filePathName);
        }
        //设置文件数据
		fileUploadRequest.setBytes(bytes);
		fileUploadRequest.setUuid(UUID.randomUUID().toString());
        return fileUploadRequest;
	}
	
	public static FileGroupMessage createFileGroupMessage(String fileName, String filePathName) throws Exception {
		FileGroupMessage fileUploadRequest = new FileGroupMessage();
        //设置文件名
		fileUploadRequest.setFilename(fileName);
        byte[] bytes = getBytes(filePathName);
        if (bytes == null) {
        	throw new IOException("Cannot read file: " + filePathName);
        }
        //设置文件数据
		fileUploadRequest.setBytes(bytes);
		fileUploadRequest.setUuid(UUID.randomUUID().toString());
        return fileUploadRequest;
	}

	/**
	 * Returns the file contents, or null after any `IOException`, including a missing file, with
	 * the trace printed to stderr.
	 */
	public static byte[] getBytes(String filePathName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];
        int length;
        File file = new File(filePathName);
        InputStream is = null;
        try {
        	is = new FileInputStream(file);
        	while (-1 != (length = is.read(bytes))) {
        		baos.write(bytes, 0, length);
        	}
        	// The `finally` block still closes the input stream before this value reaches the
        	// caller.
        	return baos.toByteArray();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if(is != null){
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if(baos != null){
        		try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return null;
	}
	
	/**
	 * Same inline read as `createVoiceMessage`; this message type's setter is `setFilename`.
	 */
	public static VoiceGroupMessage createVoiceGroupMessage(String fileName, String filePathName) throws Exception {
		VoiceGroupMessage fileUploadRequest = new VoiceGroupMessage();
        //设置文件名
		fileUploadRequest.setFilename(fileName);

        File file = new File(filePathName);
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];
        int length;
        while (-1 != (length = is.read(bytes))) {
            baos.write(bytes, 0, length);
        }
        //设置文件数据
		fileUploadRequest.setBytes(baos.toByteArray());
		fileUploadRequest.setUuid(UUID.randomUUID().toString());
        // close stream
        is.close();
        baos.close();
        return fileUploadRequest;
	}
	
	/**
	 * Same inline read; any `IOException` propagates to the caller.
	 */
	public static PicUploadMessage createPicUploadMessage(String fileName, String filePathName) throws Exception {
		PicUploadMessage fileUploadRequest = new PicUploadMessage();
        //设置文件名
		fileUploadRequest.setFileName(fileName);

        File file = new File(filePathName);
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];
        int length;
        while (-1 != (length = is.read(bytes))) {
            baos.write(bytes, 0, length);
        }
        //设置文件数据
		fileUploadRequest.setBytes(baos.toByteArray());
		fileUploadRequest.setUuid(UUID.randomUUID().toString());
        // close stream
        is.close();
        baos.close();
        return fileUploadRequest;
	}
	
	/**
	 * Same inline read as the voice and picture builders, using the group picture message type.
	 */
	public static PicGroupMessage createPicGroupMessage(String fileName, String filePathName) throws Exception {
		PicGroupMessage fileUploadRequest = new PicGroupMessage();
        //设置文件名
		fileUploadRequest.setFilename(fileName);

        File file = new File(filePathName);
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];
        int length;
        while (-1 != (length = is.read(bytes))) {
            baos.write(bytes, 0, length);
        }
        //设置文件数据
		fileUploadRequest.setBytes(baos.toByteArray());
		fileUploadRequest.setUuid(UUID.randomUUID().toString());
        // close stream
        is.close();
        baos.close();
        return fileUploadRequest;
	}
	
	

	/**
	 * `FileOutputStream` creates or truncates the file; a missing parent directory raises
	 * `FileNotFoundException`.
	 */
	public static File createFile(byte[] bytes, String filePathAndName) throws IOException {
		File file = new File(filePathAndName);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bytes);
        fileOutputStream.flush();
        fileOutputStream.close();
        return file;
	}
	
	/**
	 * Same write as the path overload, but the caller supplies the `File` and nothing is returned.
	 */
	public static void createFile(byte[] bytes, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bytes);
        fileOutputStream.flush();
        fileOutputStream.close();
	}
}
