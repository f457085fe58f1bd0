/*
 * Writes a plain-text crash report to a dated .txt file when a thread dies from an uncaught
 * exception. There is one shared instance from getInstance. Before a crash, the caller must set
 * the static error directory and the public context, and may set defaultHandler so the crash is
 * passed on afterwards. uncaughtException collects package and device details, custom key/value
 * info, thread details, the stack and its causes, then shell output for memory info and the
 * process memory map, and saves it all through saveAsFile. getDeviceInfoJson returns a smaller set
 * of the same device fields as JSON.
 */
package com.eldelin.fuugo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an uncaught-exception handler it is called on the thread that is terminating, so the whole
 * report is built synchronously there.
 */
public final class CrashReporter implements UncaughtExceptionHandler {

    /**
     * Null until setErrorDirectory is called. saveAsFile builds a File from it, and new File(null)
     * throws NullPointerException.
     */
    private static String errorDirectory = null;
    private static CrashReporter instance = null;
    /**
     * Must be set before a report is built. It supplies the package info, the display size (only
     * when it is an Activity) and the activity manager used to find the process name.
     */
    public Context context;
    /**
     * Copied into the text report as given; defaults to unknown.
     */
    public String contentEngineVersion;
    /**
     * Receives the crash after the report file is written, unless it is this object.
     */
    public UncaughtExceptionHandler defaultHandler;
    public boolean enabled;
    /**
     * This field and the package and build fields below start as unknown, -1 or 0 in the
     * constructor. loadPackageInfo overwrites them each time a report or the JSON is built.
     */
    private int versionCode;
    private String androidVersion;
    private String board;
    private String brand;
    private long buildTime;
    private String buildType;
    private String buildUser;
    private String companyName;
    private String device;
    /**
     * Printed under the Custom Information heading as key = value lines; starts empty.
     */
    private HashMap<String, String> customInfo;
    private String deviceModel;
    private String display;
    /**
     * Reset to 0x0 for each report and filled only when context is an Activity.
     */
    private int displayHeight;
    private int displayWidth;
    private String fingerprint;
    private String host;
    private String buildId;
    private String packageName;
    /**
     * Set in loadPackageInfo to the current process id. Section 7 of the report also uses it to
     * name the /proc maps file.
     */
    private int processId;
    private String product;
    private String phoneModel;
    private String tags;
    private int threadId;
    private String versionName;

    /**
     * Private, so getInstance is the only way to obtain an instance. The defaults keep the report
     * readable even if loadPackageInfo fails partway.
     */
    private CrashReporter() {
        super();
        this.versionCode = -1;
        this.versionName = "unknown";
        this.packageName = "unknown";
        this.phoneModel = "unknown";
        this.androidVersion = "unknown";
        this.board = "unknown";
        this.brand = "unknown";
        this.device = "unknown";
        this.display = "unknown";
        this.fingerprint = "unknown";
        this.host = "unknown";
        this.buildId = "unknown";
        this.companyName = "Example Corp";
        this.deviceModel = "unknown";
        this.product = "unknown";
        this.tags = "unknown";
        this.buildTime = 0;
        this.buildType = "unknown";
        this.buildUser = "unknown";
        this.processId = -1;
        this.threadId = -1;
        this.contentEngineVersion = "unknown";
        this.defaultHandler = null;
        this.context = null;
        this.enabled = false;
        this.customInfo = new HashMap<String, String>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CrashReporter getInstance() {
        if (CrashReporter.instance == null) {
            CrashReporter.instance = new CrashReporter();
        }
        return CrashReporter.instance;
    }

    /**
     * Static, so it applies to the shared instance. It must be called before any crash reaches
     * uncaughtException.
     */
    public static void setErrorDirectory(String dir) {
        errorDirectory = dir;
    }

    /**
     * Refreshes the fields from the package manager and Build first, then adds nine entries.
     * APIlevel is parsed from the Build.VERSION.SDK string. If a put throws JSONException, the
     * object is returned with the entries added so far.
     */
    public final JSONObject getDeviceInfoJson() {
        this.loadPackageInfo(this.context);
        JSONObject deviceInfoObject = new JSONObject();
        try {
            deviceInfoObject.put("Brand", this.brand);
            deviceInfoObject.put("Device", this.device);
            deviceInfoObject.put("Display", this.display);
            deviceInfoObject.put("versionname", this.versionName);
            deviceInfoObject.put("versioncode", this.versionCode);
            deviceInfoObject.put("Model", this.phoneModel);
            deviceInfoObject.put("Androidversion", this.androidVersion);
            deviceInfoObject.put("APIlevel", Integer.valueOf(Build.VERSION.SDK));
            deviceInfoObject.put("Board", this.board);
        } catch (JSONException json_e) {
            new StringBuilder("getDeviceInformationJson() -  ERROR - Unable to build device info json: ").append(json_e);
        }
        return deviceInfoObject;
    }

    /**
     * Produces the Label : value lines of section 1. It calls loadPackageInfo first, which also
     * sets the processId that uncaughtException later uses for the maps file.
     */
    private String buildDeviceReport() {
        this.loadPackageInfo(this.context);
        StringBuffer report = new StringBuffer();
        report.append("Version Name: ").append(this.versionName).append("\n");
        report.append("Version Code: ").append(this.versionCode).append("\n");
        report.append("Package : ").append(this.packageName).append("\n");
        report.append("Content Engine version : ").append(this.contentEngineVersion).append("\n");
        report.append("Error file dir : ").append(errorDirectory).append("\n");
        report.append("Phone Model : ").append(this.phoneModel).append("\n");
        report.append("Android Version : ").append(this.androidVersion).append(" (API level:").append(((int) Integer.parseInt(Build.VERSION.SDK))).append(")").append("\n");
        report.append("Board : ").append(this.board).append("\n");
        report.append("Brand : ").append(this.brand).append("\n");
        report.append("Device : ").append(this.device).append("\n");
        report.append("Display : ").append(this.display).append("\n");

        // Reset before the lookup so that a failed cast or display query reports 0x0 instead of
        // values left from an earlier report.
        this.displayWidth = 0;
        this.displayHeight = 0;
        try {
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below handles.
            Activity activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            this.displayWidth = display.getWidth();
            this.displayHeight = display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        report.append("Display size: ").append(this.displayWidth).append("x").append(this.displayHeight).append("\n");
        report.append("Finger Print : ").append(this.fingerprint).append("\n");
        report.append("Host : ").append(this.host).append("\n");
        report.append("Id : ").append(this.buildId).append("\n");
        report.append("Model : ").append(this.deviceModel).append("\n");
        report.append("Product : ").append(this.product).append("\n");
        report.append("Tags : ").append(this.tags).append("\n");
        report.append("Time : ").append(this.buildTime).append("\n");
        report.append("Type : ").append(this.buildType).append("\n");
        report.append("User : ").append(this.buildUser).append("\n");

        // Sizes are in bytes: block count times block size for the data partition. For example,
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000. Both operands are held as long, so
        // the product is computed in long arithmetic.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        report.append("Total Internal memory : ").append(totalBlocks * blockSize).append("\n");

        // The same partition is queried again; this time the count is of blocks available to
        // applications rather than all blocks.
        path = Environment.getDataDirectory();
        stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        report.append("Available Internal memory : ").append(availableBlocks * blockSize).append("\n");

        report.append("Pid : ").append(this.processId).append("\n");
        report.append("Tid : ").append(this.threadId).append("\n");
        return report.toString();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        StringBuffer report = new StringBuffer();

        Date currentTime = new Date();
        report.append("****  FUUGO Error Report collected on : "
                + currentTime.toString() + " ****");
        report.append("\n");
        report.append("\n");
        report.append("[1] Device and Application information :");
        report.append("\n");
        report.append("======================================");
        report.append("\n");
        report.append("\n");

        String deviceReport = this.buildDeviceReport();
        report.append(deviceReport);
        report.append("\n");

        report.append("[2] Custom Information :\n");
        report.append("======================\n");
        String customInfo = this.buildCustomInfo();
        report.append(customInfo);
        report.append("\n");

        report.append("\n");
        report.append("[3] Thread details : \n");
        report.append("==================== \n");
        report.append("id: ");
        report.append(thread.getId());
        report.append("\n");
        report.append("name: ");
        report.append(thread.getName());
        report.append("\n");
        report.append("is alive: ");
        report.append(thread.isAlive());
        report.append("\n");

        report.append("\n");
        report.append("[4] Stack : \n");
        report.append("========= \n");
        // One StringWriter and PrintWriter pair is reused. The top-level trace is copied out
        // first, then the buffer is cleared before each cause is printed.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        report.append(stacktrace);
        report.append("\n");

        report.append("[5] Cause : \n");
        report.append("========= \n");
        Throwable cause = exception.getCause();
        // Walks the cause chain, and each printed trace already lists its own causes. For A caused
        // by B caused by C, this appends B's trace, which includes C, and then C's trace.
        while (cause != null) {
            result.getBuffer().setLength(0);
            cause.printStackTrace(printWriter);
            report.append("\n");
            report.append(result.toString());
            cause = cause.getCause();
        }
        printWriter.close();

        // Section 6 looks up the process name by the current pid, while section 7 uses the stored
        // processId.
        int pid = android.os.Process.myPid();
        String processName = this.getProcessName(pid);

        report.append("\n");
        report.append("[6] dumpsys meminfo " + processName + " : \n");
        report.append("================================= \n");
        // A failed command returns text starting with error reading file: that is written into the
        // report, so the remaining sections are still produced.
        String memdump = CrashReporter.runShellCommand("/system/bin/dumpsys meminfo " + processName);
        report.append(memdump);

        report.append("\n");
        report.append("[7] /proc/[pid]/maps : \n");
        report.append("==================== \n");

        String procFileName = "/proc/" + this.processId + "/maps";
        String cmdmaps = "/system/bin/cat " + procFileName;
        String procmaps = CrashReporter.runShellCommand(cmdmaps);
        report.append(procmaps);
        report.append("\n");
        report.append("****  End of Report ****");
        report.append("\n");

        // The file is written before the crash is forwarded, so the report is on disk even if the
        // next handler ends the process.
        saveAsFile(report.toString());

        // Forwarding is skipped when the default handler is this object; otherwise the call would
        // re-enter this method without end.
        if (this.defaultHandler != this) {
            this.defaultHandler.uncaughtException(thread, exception);
        }
        thread.getThreadGroup().destroy();
    }


    /**
     * Matches the pid against the running app processes. When none matches, the returned name is
     * empty and the meminfo command runs with no process argument.
     */
    private String getProcessName(int pid) {
        ActivityManager actvityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * Runs the command directly, not through a shell, and reads its standard output in 4096-char
     * chunks until end of stream. It waits for the process to exit only after reading, so the
     * child cannot stall on a full output pipe. Standard error is not read. Any exception is
     * turned into a returned error string, and the finally block closes the reader again and
     * destroys the process.
     */
    private static String runShellCommand(String commandLine) {
        java.lang.Process process = null;
        BufferedReader bis = null;
        try {
            process = Runtime.getRuntime().exec(commandLine);
            bis = new BufferedReader(new InputStreamReader(process.getInputStream()), 2048);
            char[] cBuff = new char[4096];
            int read = 0;

            StringBuffer output = new StringBuffer();

            while ((read = bis.read(cBuff)) > 0) {
                output.append(cBuff, 0, read);
            }
            bis.close();
            process.waitFor();
            return output.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return "error reading file: " + ioe.getMessage();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            return "error reading file: " + ie.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return "error reading file: " + e.getMessage();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Names the file by date plus a counter. With three .txt files already in the directory, the
     * name is the MM_dd_yyyy date followed by -4.txt. The counter counts every .txt file, not only
     * that day's. If the directory cannot be listed, the counter is left out.
     */
    private String saveAsFile(String content) {
        String fileName = null;

        Date currentTime = new Date();

        File reportDir = new File(errorDirectory);
        // mkdir creates only the last directory level. The mkdirs call below also creates any
        // missing parents before the file is opened.
        reportDir.mkdir();
        FilenameFilter filter = new SuffixFilenameFilter(".txt");
        String[] dirList = reportDir.list(filter);

        StringBuffer fileNameBuffer = new StringBuffer();
        fileNameBuffer.append(DateFormat.format("MM_dd_yyyy", currentTime));
        if (dirList != null) {
            fileNameBuffer.append("-");
            fileNameBuffer.append(dirList.length + 1);
        }
        fileNameBuffer.append(".txt");

        fileName = fileNameBuffer.toString();
        new StringBuilder().append("uncaughtException() - saving error report as file...: ").append(errorDirectory).append(fileName);

        try {
            String errorReport = content;

            File file = new File(errorDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream foutput = new FileOutputStream(new File(errorDirectory, fileName));
            try {
                // Encoded with the platform default charset. An I/O error is printed and the
                // report is not saved.
                foutput.write(errorReport.getBytes());
            } finally {
                foutput.close();
            }
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return fileName;
    }

    /**
     * Returns " - " when there is no custom info. Otherwise it returns one key = value line per
     * entry, in HashMap iteration order, which is unspecified.
     */
    private String buildCustomInfo() {
        String customInfo = " - ";
        if (this.customInfo.size() > 0) {
            customInfo = "";
            for (String key : this.customInfo.keySet()) {
                customInfo += key + " = " + this.customInfo.get(key) + "\n";
            }
        }
        return customInfo;
    }

    /**
     * Package info is read first. If that throws, for example with a null context, none of the
     * Build fields or ids below are updated and the earlier values stay.
     */
    private void loadPackageInfo(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;

            this.phoneModel = Build.MODEL;
            this.androidVersion = Build.VERSION.RELEASE;

            this.board = Build.BOARD;
            this.brand = Build.BRAND;
            this.device = Build.DEVICE;
            this.display = Build.DISPLAY;
            this.fingerprint = Build.FINGERPRINT;
            this.host = Build.HOST;
            this.buildId = Build.ID;
            this.deviceModel = Build.MODEL;
            this.product = Build.PRODUCT;
            this.tags = Build.TAGS;
            this.buildTime = Build.TIME;
            this.buildType = Build.TYPE;
            this.buildUser = Build.USER;

            this.processId = android.os.Process.myPid();
            this.threadId = android.os.Process.myTid();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
