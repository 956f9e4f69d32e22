package org.fenrelia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.rap.rwt.service.ServiceHandler;

public class DownloadServiceHandler implements ServiceHandler {
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String fileName = request.getParameter("filename"); 
        String datafile = request.getParameter("datafile"); 
        // The program hands out only its own temporary files (File.createTempFile), so the file
        // must lie inside the temp folder
        Path folder = Paths.get( System.getProperty("java.io.tmpdir") ).toRealPath();
        Path path = Paths.get( datafile ).toRealPath();
        if (!path.startsWith(folder)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        byte[] download = Files.readAllBytes(path);
        // Send the data and its content type
        response.setContentType("application/octet-stream");
        response.setContentLength(download.length);
        // Quotes and line breaks would break out of the header value
        String safeFileName = fileName == null ? null : fileName.replaceAll("[\"\\r\\n]", "");
        String contentDisposition = new StringBuilder().append("attachment; filename=\"").append(safeFileName).append("\"").toString();
        response.setHeader("Content-Disposition",  contentDisposition);

        response.getOutputStream().write(download);
   }
}
