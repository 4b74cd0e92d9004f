/*
 * Packs the app's log files into one password-protected AES zip in the cache directory and returns
 * its path, or null on failure. Files under the logs folder are gathered recursively, newest
 * first, and earlier archives are deleted. zipFiles then adds whole files until the byte cap would
 * be passed, and after that only the tail lines of the file that overflows. Archives live in the
 * cache, outside the logs folder, so a new archive never includes old ones.
 */
package via.rider.features.support;

import android.app.Application;
import android.os.Build;

import androidx.annotation.Nullable;

import com.pelvevan.rider.secrets.rider_app.log.LogSecrets;

import de.idyl.winzipaes.AesZipFileEncrypter;

import io.sentry.instrumentation.file.SentryFileReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;

public class LogsCompressor {
    private static final ViaLogger logger = ViaLogger.getLogger(LogsCompressor.class);

    /**
     * Byte cap on the uncompressed log content put into one archive, compared against file
     * lengths.
     */
    private static final long MAX_LOG_FILES_SIZE = 31457280L;

    private final Application application;

    public LogsCompressor(Application application) {
        this.application = application;
    }

    /**
     * Deletes each regular file that matches isLogArchive; a failed delete is ignored, and a null
     * listing surfaces as a wrapped exception.
     */
    private void deleteOldArchives(File destDir) throws Exception {
        try {
            for (File oldArchive : destDir.listFiles(LogsCompressor::isLogArchive)) {
                if (oldArchive.isFile()) {
                    oldArchive.delete();
                }
            }
        } catch (Exception e) {
            throw new Exception("deleteOldLogsArchives failed", e);
        }
    }

    /**
     * Recursively flattens the folder into plain files, newest first overall, since the top-level
     * sort covers them all; a null listing gives an empty list.
     */
    private List<File> listLogFiles(File logsDir) {
        List<File> logFiles = new ArrayList<>();
        File[] files = logsDir.listFiles();
        if (files != null) {
            for (File logFile : files) {
                if (logFile.isDirectory()) {
                    logFiles.addAll(listLogFiles(logFile));
                } else {
                    logFiles.add(logFile);
                }
            }
        }
        logFiles.sort(LogsCompressor::compareByLastModified);
        return logFiles;
    }

    /**
     * The returned writer encrypts each added entry with the given password.
     */
    private AesZipFileEncrypter createZipWriter(String outputFileName, String password) throws IOException {
        de.idyl.winzipaes.impl.AESEncrypterBC aes256ServiceParam = new de.idyl.winzipaes.impl.AESEncrypterBC();
        aes256ServiceParam.init(password, 0);
        return new AesZipFileEncrypter(outputFileName, aes256ServiceParam);
    }

    /**
     * Returns the trailing whole lines of the log file whose total size,
     * line separators included, does not exceed `numBytes`.
     *
     * @param logFile The file to read.
     * @param numBytes The maximum number of bytes to return.
     */
    private InputStream readLastBytes(File logFile, long numBytes) throws IOException {
        LinkedList<String> lastLines = new LinkedList<>();
        long size = 0;
        try (BufferedReader reader = new BufferedReader(new SentryFileReader(logFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Bytes use the default charset, the same one used for the output below, so the
                // size count matches the returned bytes.
                byte[] lineBytes = (line + System.lineSeparator()).getBytes();
                // Evicts the oldest kept lines until the new line fits. Example with numBytes 10
                // and a one-byte separator: after abcd and efgh the size is 10; ij needs 3, so
                // abcd is dropped (size 5) and ij is kept (size 8). A line longer than numBytes
                // empties the buffer and is then skipped by the check below.
                while (size + lineBytes.length > numBytes && !lastLines.isEmpty()) {
                    String removedLine = lastLines.removeFirst();
                    size -= (removedLine + System.lineSeparator()).getBytes().length;
                }
                if (size + lineBytes.length <= numBytes) {
                    lastLines.add(line);
                    size += lineBytes.length;
                }
            }
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (String line : lastLines) {
            byteArrayOutputStream.write((line + System.lineSeparator()).getBytes());
        }
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }

    /**
     * The name starts with logs and ends with .zip, so isLogArchive matches it and the next run
     * deletes it. Whitespace in the model collapses to underscores, so Model X 2 becomes
     * model_x_2; the timestamp is cut to whole minutes.
     */
    private String buildArchiveName() {
        return "logs_" +
                Instant.now().truncatedTo(ChronoUnit.MINUTES).toString() +
                "_4.18.6(12978)_" +
                Build.VERSION.SDK_INT +
                "_" +
                Build.MODEL.replaceAll("\\s+", "_").toLowerCase() +
                ".zip"
        ;
    }

    private static boolean isLogArchive(File dir, String name) {
        return name.startsWith("logs") && name.endsWith(".zip");
    }

    /**
     * The arguments are swapped relative to ascending order, so newer files sort first.
     */
    private static int compareByLastModified(File o1, File o2) {
        return Long.compare(o2.lastModified(), o1.lastModified());
    }

    /**
     * Relies on logFiles being newest first, so the cap keeps the most recent logs. Example with a
     * cap of 100 and files of 60, 30 and 50 bytes: the first two go in whole (total 90), then only
     * the trailing lines of the third, up to 10 bytes, are added, and the loop ends.
     */
    private void zipFiles(String logsDir, List<File> logFiles, String zipFileName, long maxBytesAllowed) throws Exception {
        logger.info("zip(); files: " + logFiles + "; maxBytes: " + maxBytesAllowed);
        AesZipFileEncrypter zipFile = null;
        String password = new LogSecrets().getArchivePassword().getValue();
        long totalSize = 0;
        try {
            zipFile = createZipWriter(zipFileName, password);
            for (File logFile : logFiles) {
                if (totalSize >= maxBytesAllowed) {
                    break;
                }
                long logFileSize = logFile.length();
                // Drops the first logsDir.length() characters of the absolute path, so the entry
                // name is the part below the logs folder when the path begins with logsDir.
                String zipEntryName = logFile.getAbsolutePath().substring(logsDir.length());
                if (logFileSize + totalSize <= maxBytesAllowed) {
                    logger.info("taking the entire file: " + logFile.getPath());
                    zipFile.add(logFile, zipEntryName, password);
                    totalSize += logFileSize;
                } else {
                    long maxBytesToTake = maxBytesAllowed - totalSize;
                    logger.info("taking up to " + maxBytesToTake + " bytes from file: " + logFile.getPath());
                    try (InputStream logsToCompress = readLastBytes(logFile, maxBytesToTake)) {
                        zipFile.add(zipEntryName, logsToCompress, password);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            throw new Exception("zip failed", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Nullable
    public String compressLogs() {

        logger.info("compressLogs()");
        try {
            // Listing and deleting must both succeed; any exception skips to the catch, and the
            // method returns null.
            String logsDir = application.getFilesDir() + "/logs";
            File logsParentDir = new File(logsDir);

            List<File> logFiles = listLogFiles(logsParentDir);

            File destDir = application.getCacheDir();
            deleteOldArchives(destDir);

            File destFile = new File(destDir, buildArchiveName());

            zipFiles(logsDir, logFiles, destFile.getAbsolutePath(), MAX_LOG_FILES_SIZE);
            return destFile.getAbsolutePath();

        } catch (Exception e) {
            logger.error("compressLogs failed", e);
            ExceptionHandlerWrapper.getInstance().logException(e);
        }

        return null;
    }
}
