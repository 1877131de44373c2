/*
 * Reads device facts for the game: brand, model, CPU core count, highest CPU frequency, total and
 * available memory, and a hardware name. In the CPU and memory methods, caught failures are
 * reported as DEVICEINFO_UNKNOWN (-1). The core count comes from the kernel's CPU range files
 * under /sys, falling back to counting cpuN directories. The frequency scan loops over that count
 * and falls back to /proc/cpuinfo through parseFileForValue and extractValue.
 */
package com.lannetor.bubblefish;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Profiler {
    public static final String TAG = "SystemInfo";
    public static final int DEVICEINFO_UNKNOWN = -1;

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }


    /************************************ 获取CPU相关信息 *************************************************/

    /**
     * 得到CPU核数
     */
    public static int getNumberOfCPUCores() {
        // Devices at or below API 10 are reported as single-core without reading any file.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // "possible" lists every CPU the kernel can bring up; "present" is tried only if that
            // file cannot be read or parsed.
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
            if (cores == DEVICEINFO_UNKNOWN) {
                cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            }
            if (cores == DEVICEINFO_UNKNOWN) {
                // As a last resort, counts the entries in the CPU directory that CPU_FILTER
                // accepts; a null listing throws NullPointerException, which the catch turns into
                // DEVICEINFO_UNKNOWN.
                cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
            }
        } catch (SecurityException e) {
            cores = DEVICEINFO_UNKNOWN;
        } catch (NullPointerException e) {
            cores = DEVICEINFO_UNKNOWN;
        }
        return cores;
    }

    private static int getCoresFromFileInfo(String fileLocation) {
        InputStream is = null;
        try {
            is = new FileInputStream(fileLocation);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            String fileContents = buf.readLine();
            buf.close();
            return getCoresFromFileString(fileContents);
        } catch (IOException e) {
            return DEVICEINFO_UNKNOWN;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Converts a file contents string to the number of CPU cores. */
    private static int getCoresFromFileString(String str) {
        // Only a whole-line range starting at 0 is accepted. "0-7" gives 7 + 1 = 8 cores, while
        // "0" or "0-3,5-7" return DEVICEINFO_UNKNOWN.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return DEVICEINFO_UNKNOWN;
        }
        return Integer.valueOf(str.substring(2)) + 1;
    }

    /**
     * Accepts names made of "cpu" followed by digits, such as cpu0 or cpu12, and rejects siblings
     * such as cpufreq or cpuidle.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 获得CPU最大频率（单位KHZ）
     *
     * @return 返回-1表示读取CPU最大频率失败
     */
    public static int getCPUMaxFreqKHz() {
        int result = DEVICEINFO_UNKNOWN;

        try {
            int maxFreq = DEVICEINFO_UNKNOWN;
            // Check the max clock speed of each CPU core.
            for (int i = 0; i < getNumberOfCPUCores(); ++i) {
                String path = "/sys/devices/system/cpu/cpu" + i
                        + "/cpufreq/cpuinfo_max_freq";
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    // The file holds one number in kHz followed by a newline; only the leading
                    // digits are parsed, so "1804800\n" yields 1804800.
                    byte[] buffer = new byte[128];
                    FileInputStream inStream = new FileInputStream(file);
                    try {
                        inStream.read(buffer);

                        int end = 0;
                        while (Character.isDigit(buffer[end]) && end < buffer.length) {
                            end++;
                        }

                        int freq = Integer.parseInt(new String(buffer, 0, end));
                        // Keeps the highest value across cores, since cores can report different
                        // maximums.
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    } catch (NumberFormatException e) {
                        // Nothing to do - we just ignore the core
                    } finally {
                        inStream.close();
                    }
                }
            }

            // Reached when no core file could be read or parsed.
            if (maxFreq == DEVICEINFO_UNKNOWN) {
                // Fall back on the "cpu MHz" entry of /proc/cpuinfo.
                FileInputStream inStream = new FileInputStream("/proc/cpuinfo");
                try {
                    // Example: the line "cpu MHz : 1804.8" gives 1804, because parsing stops at
                    // the dot, and 1804 * 1000 = 1804000 kHz. If no such line is found, -1 * 1000
                    // = -1000 is not greater than maxFreq (-1), so the result stays
                    // DEVICEINFO_UNKNOWN.
                    int freq = parseFileForValue("cpu MHz", inStream);
                    freq *= 1000;  // Scale to kHz
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                } finally {
                    inStream.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
            // Ignore this - result will be DEVICEINFO_UNKNOWN
        }

        return result;
    }

    /**
     * 解析CPU文件信息
     */
    private static int parseFileForValue(String textToMatch, FileInputStream is) {
        // Only a single read of up to 1024 bytes is searched, so a key that appears later in the
        // file is not found.
        byte[] buffer = new byte[1024];
        try {
            int length = is.read(buffer);
            for (int i = 0; i < length; i++) {
                // Candidates start at the beginning of the buffer or right after a newline, so
                // textToMatch must begin a line; the i++ skips the newline itself before
                // comparing.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) {
                            // j points at the last matched character, and extractValue scans on
                            // from there.
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Ignore any error
        }
        return DEVICEINFO_UNKNOWN;
    }

    //从字节数组解析CPU信息
    private static int extractValue(byte[] buffer, int pos) {
        // Skips characters up to the first digit on the same line and returns that run of digits.
        // Reaching a newline or the end of the buffer first gives DEVICEINFO_UNKNOWN.
        while (pos < buffer.length && buffer[pos] != '\n') {
            if (Character.isDigit(buffer[pos])) {
                int start = pos;
                pos++;
                while (pos < buffer.length && Character.isDigit(buffer[pos])) {
                    pos++;
                }
                // This String constructor uses 0 as the high byte of each char, so each ASCII byte
                // becomes one digit character.
                return Integer.parseInt(new String(buffer, 0, start, pos - start));
            }
            pos++;
        }
        return DEVICEINFO_UNKNOWN;
    }

    /************************************ 获取内存使用信息 *************************************************/
    public static int getTotalMemory() {
        int totalMemory = DEVICEINFO_UNKNOWN;
        try {
            ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes are converted to MiB by integer division; 3221225472 bytes gives 3072.
            long size = memoryInfo.totalMem / (1024 * 1024);
            totalMemory = (int) size;
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        }
        return totalMemory;
    }

    public static int getAvailableMemory() {
        int availableMemory = DEVICEINFO_UNKNOWN;
        try {
            ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Same conversion, applied to the memory currently available.
            long size = memoryInfo.availMem / (1024 * 1024);
            availableMemory = (int) size;
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        }
        return availableMemory;
    }


    /************************************ 获取硬件信息 *************************************************/
    public static String getHardWare() {
        String line = "";
        // The loop keeps only the last line of /proc/cpuinfo in line, so the Hardware field is
        // picked up only when it is the final line.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String tmp = "";
            while ((tmp = bufferedReader.readLine()) != null) {
                line = tmp;
            }

            if (line.contains("Hardware")) {
                // Splits once at the colon and the whitespace after it, so "Hardware : X1" gives
                // "X1".
                String[] strings = line.split(":\\s+", 2);
                return strings[1];
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Used when the last line is not a Hardware entry or the file cannot be read.
        return Build.HARDWARE;
    }
}
