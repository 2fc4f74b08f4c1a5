/*
 * Reads the current process name from /proc/<pid>/cmdline and keeps the pid and name in static
 * fields, so the file is read until one read succeeds.
 */
package app.util2;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

public class ProcessName {

    private static int cachedPid;

    @Nullable
    private static String processName;

    public static String getProcessName() {
        if (processName == null) {
            int pid = cachedPid;
            // 0 marks the pid as not yet fetched.
            if (pid == 0)
                cachedPid = pid = android.os.Process.myPid();

            String name = null;
            if (pid > 0) {
                BufferedReader r = null;
                try {
                    // Disk reads are permitted only while the file is opened, and the finally
                    // block restores the previous policy even if opening fails.
                    final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    try {
                        r = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                    String line = r.readLine();
                    // An empty file makes readLine return null, and the NullPointerException this
                    // throws is not caught by the IOException handler.
                    Preconditions.checkNotNull(line);
                    // trim also strips trailing NUL characters, because their code is below a
                    // space.
                    name = line.trim();
                } catch (IOException ignore) {} finally {
                    IOUtils.closeQuietly(r);
                }
            }

            // A failed read leaves null here, so the next call tries again.
            processName = name;
        }
        return processName;
    }

}
