/*
 * Wraps a RandomAccessFile opened for reading and writing, for chunked writes and chunked reads at
 * given offsets. The constructor fixes the read chunk size once, from the file size in MB reported
 * by FileSizeUtil, and moves the file pointer to the start offset. write and getContent are
 * synchronized and share that one pointer; getContent seeks before every read, while write
 * continues from wherever the pointer is. Call close when done.
 */
package com.tormelin.mindiao.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 实现文件的读写操作的类
 * */
public class FileAccessI implements Serializable {
	// 指定读取时或者写入的位置
	long nPos;

	// 获取字节操作对象
	RandomAccessFile oSavedFile;

	/**
	 * Read chunk size in bytes, 100 KB by default, scaled up by the constructor.
	 */
	int byte_size = 102400;

	/**
	 * 构造方法
	 * 
	 * @param sName
	 *            :文件名
	 * @param nPos
	 *            ：从此位置开始写入的文件
	 * @throws IOException
	 *             文件无法打开或定位失败时抛出
	 * */
	public FileAccessI(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		try {
			// 以MB为单位获取文件大小
			double filesize = FileSizeUtil.getFileOrFilesSize(sName, 3);
			System.out.println("filesize===" + filesize);
			// 75 MB gives 512,000 bytes, 150 MB gives 1,024,000 and 250 MB gives 1,536,000.
			// Exactly 50, 100 or 200 MB matches no branch and keeps 102,400.
			if (filesize > 50 && filesize < 100) {
				byte_size = byte_size * 5;
			}
			if (filesize > 100 && filesize < 200) {
				byte_size = byte_size * 10;
			}
			if (filesize > 200) {
				byte_size = byte_size*15;
			}
			
			this.nPos = nPos;
			oSavedFile.seek(nPos);
		} catch (IOException | RuntimeException e) {
			// Closes the file opened above before rethrowing, so a failed constructor does not
			// keep the handle open.
			oSavedFile.close();
			throw e;
		}
	}

	public FileAccessI() throws IOException {
		this("", 0);
	}

	/**
	 * 具体的写操作
	 * 
	 * @param b
	 *            ：需要写入的byte数组
	 * @param nStart
	 *            ：从数组的nStart位置开始写
	 * @param nLen
	 *            ：写入数组的长度
	 * */
	public synchronized int write(byte[] b, int nStart, int nLen) {
		// Returns nLen on success and -1 when the write throws.
		int n = -1;
		try {
			oSavedFile.write(b, nStart, nLen);
			n = nLen;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * 读取指定文件内容
	 * 
	 * @param nStart
	 *            ：从文件的nStart位置处开始读
	 * @return 返回从文件中读取出的内容及长度，文件结束时长度为-1
	 * */
	public synchronized Detail getContent(long nStart) {
		Detail detail = new Detail();
		// A new buffer for each call, so a returned Detail is not overwritten by the next read.
		detail.b = new byte[byte_size];
		try {
			oSavedFile.seek(nStart);
			// length is -1 at end of file and may be smaller than the buffer; it stays 0 if seek
			// or read throws.
			detail.length = oSavedFile.read(detail.b);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return detail;
	}

	public long getFileLength() {
		Long length = 0L;
		try {
			length = oSavedFile.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * 关闭文件
	 * */
	public synchronized void close() throws IOException {
		oSavedFile.close();
	}

	public class Detail {
		public byte[] b;
		public int length;

	}
}
