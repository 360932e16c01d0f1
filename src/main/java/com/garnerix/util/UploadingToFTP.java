package com.garnerix.util;

import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class UploadingToFTP {
	/**
	 * 功能:把照片上传到FTP服务器(二进制、被动模式),目录不存在时逐级创建
	 * 
	 * @param url
	 *            FTP服务器
	 * @param port
	 *            端口
	 * @param username
	 * @param password
	 * @param path
	 *            登录目录下的目录,如 photos/20120305
	 * @param filename
	 *            保存的文件名
	 * @param input
	 *            照片数据
	 * @return 上传成功为true,任何失败为false
	 */
	public static boolean uploadFile(String url, int port, String username,
			String password, String path, String filename, InputStream input) {
		FTPClient ftp = new FTPClient();
		try {
			ftp.setConnectTimeout(10000);
			ftp.connect(url, port);
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())
					|| !ftp.login(username, password)) {
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			for (String dir : path.split("/")) {
				if (dir.length() > 0 && !ftp.changeWorkingDirectory(dir)
						&& !(ftp.makeDirectory(dir) && ftp.changeWorkingDirectory(dir))) {
					return false;
				}
			}
			boolean isSuccess = ftp.storeFile(filename, input);
			input.close();
			ftp.logout();
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (Exception e) {
			}
		}
	}
}
