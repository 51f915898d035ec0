package com.quararex.http;

import com.bugsense.trace.BugSenseHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a one-part multipart/form-data body for a JPEG at construction time; send() only posts
 * it.
 */
public class SaveJpgFileToServer {
	/**
	 * Тело POST запроса: содержимое файла, обрамлённое разделителями
	 * multipart/form-data.
	 */
	byte[] postBytes = null;

	/** URL, на который будет выполняться POST запрос. */
	private String URL;

	static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
	static final String fileField = "filename";
	static final String fileType = "image/jpeg";

	private boolean  LoaningCompleate;
	private String _TAG = this.getClass().getName();

	/**
	 * Конструктор - подготовительная часть: получение url, параметров для
	 * отсылки POST запроса.
	 * 
	 * @param postUrl - адрес сервера куда передаём файл
	 * @param fileName - имя передаваемого файла на сервере
	 * @param pathFile - путь к файлу на терминале.
	 * @throws Exception 
	 */
	public SaveJpgFileToServer(String pathFile, String fileName, String postUrl) throws Exception
	{
		// Подготовка непосредственно HTTP запроса
		postBytes = getFileBytes(pathFile + "/"+ fileName);
		if (postBytes == null)
			throw new Exception("File " + pathFile + "/" + fileName + " is missing, unreadable or empty");
		LoaningCompleate=false;
		URL=postUrl;
		// Готовим собственно тело запроса
		String bound = getBoundaryString();
		String boundary = getBoundaryMessage(bound, fileField, fileName, fileType);
		// The closing delimiter is the boundary with a trailing "--"; the leading CRLF ends the
		// file data before it.
		String endBound = "\r\n--" + bound + "--\r\n";

	
			
		// Собираем тело запроса
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(boundary.getBytes()); // это границы для передаваемого файла
		baos.write(postBytes); // это  сам файл
		baos.write(endBound.getBytes()); // это концовка
		// From here postBytes holds the whole request body, not only the file bytes.
		postBytes = baos.toByteArray();
		baos.close();
		
	}

	/**
	 * Формирует заголовок части multipart/form-data для передаваемого файла.
	 * 
	 * @param bound
	 *            Граница тела сообщения - уникальная строка для разделения
	 *            текстовой части запроса.
	 * @param fileField
	 *            Имя поля формы.
	 * @param fileName
	 *            Имя файла передаваемого файла.
	 * @param fileType
	 *            Тип файла.
	 * @return заголовок части с открывающим разделителем
	 */
	String getBoundaryMessage(String bound, String fileField, String fileName, String fileType) {
		// Each part starts with "--" plus the boundary, and the headers end with a blank line
		// before the file data.
		StringBuffer res = new StringBuffer("--").append(bound).append("\r\n");

		res.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
				.append(fileName).append("\"\r\n").append("Content-Type: ").append(fileType).append("\r\n\r\n");

		return res.toString();
	}

	/**
	 * Отсылка POST запроса с подготовленным телом на сервер.
	 */
	public void send() {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection http = null;

			try {
				URL url = new URL(getURL());
				http = (HttpURLConnection) url.openConnection();

				http.setDoOutput(true);
				http.setDoInput(true);
				http.setUseCaches(false);
				// Must use the same boundary string as the body built in the constructor, or the
				// server cannot split the parts.
				http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundaryString());
				http.setRequestMethod("POST");

				// Writing the content of the file to server
				OutputStream out = http.getOutputStream();
				out.write(postBytes);
				out.flush();
				out.close();

				// Выполняем запрос
				int rc = http.getResponseCode();

				// Запрос должен выполниться успешно (HTTP код 200), иначе
				// бросается исключение.
				if (rc != HttpURLConnection.HTTP_OK) {
					throw new Exception(String.format("Received the response code %d from the URL %s", rc, url));
				}

				InputStream in = http.getInputStream();

					// Объект для чтения прочитанного с сервера
					ByteArrayOutputStream bis = new ByteArrayOutputStream();
					int ch;
					byte[] buf = new byte[1024];
					while ((ch = in.read(buf)) != -1) {
						bis.write(buf, 0, ch);
					}
					byte[] answer = bis.toByteArray();
					bis.close();
					in.close();

					// The response text is collected but never returned; only the completion flag
					// is visible to callers.
					sb.append(new String(answer));

					LoaningCompleate = true;
			}
			catch (Exception e)
			{
				// Errors are reported but not rethrown; callers learn of failure only through
				// isLoaningCompleate().
				BugSenseHandler.sendException(e);	
			}
			finally
			{
				if (http != null) {
					try {
						http.disconnect();
					} catch (Exception e) {
						BugSenseHandler.sendException(e);
					}
				}
			}
	}

	/**
	 * Получение байт из файла.
	 * @param filename
	 * @return содержимое файла или null
	 */
	public byte[] getFileBytes(String filename) {
		BufferedInputStream bis;
		try {
			byte buffer[] = null;
			File f = new File(filename);
			if ((f.exists()) && (f.canRead()))
				try {
					// File length is cast to int, so files of 2 GB or more give a wrong length.
					int length = (int) f.length();
					if (length > 0) {
						buffer = new byte[length];
						bis = new BufferedInputStream(new FileInputStream(f));
						// A single read call may fill less than the buffer; any remaining bytes
						// stay zero.
						bis.read(buffer, 0, length);
						bis.close();
					}
				} catch (Exception ee) {
					BugSenseHandler.sendException(ee);
					return null;
				}
			return buffer;
		} catch (Exception e) {
			BugSenseHandler.sendException(e);
			return null;
		}
	}

	public boolean isLoaningCompleate() {
		return LoaningCompleate;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getURL() {
		return URL;
	}
	
	String getBoundaryString() {
		return BOUNDARY;
	}


}
