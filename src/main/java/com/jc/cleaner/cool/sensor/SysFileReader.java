/*
 * Base class giving subclasses a helper that parses a file's first line as an integer and returns
 * -1 on any failure.
 */
package com.jc.cleaner.cool.sensor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * @desc 读取文件第一行的整数值
 */
public abstract class SysFileReader {

    protected static int readIntFromFile(String filePath) {
        BufferedReader reader = null;
        File file = new File(filePath);
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // An empty file, or a first line with spaces or a decimal point, throws here and ends
            // as -1. A file holding -1 therefore can't be told apart from a failure.
            return Integer.parseInt(line);
        } catch (Exception e) {
            // Stack traces print only when DebugConfig.getDebug is true.
            if (DebugConfig.getDebug())
                e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return -1;
    }

    @Override
    public void finalize() {
    }
}
