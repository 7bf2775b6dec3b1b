/*
 * Runs shell commands by piping them into one sh, su or we process, then returns the exit code and
 * the collected stdout and stderr as a ShellUtils.CommandResult. The single-command overload
 * always reads output and uses su when rooted. The full overload writes each command, ends with
 * exit, can drain both streams, waits for the process, and always destroys it.
 */
package com.dravivia.pos.main.utils;

import com.blankj.utilcode.util.ShellUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 执行shell命令；root时使用设备的su（或D系列的we）
 */
public class ShellExecutor {

    public static ShellUtils.CommandResult execCmd(String command, boolean isRooted) {
        return execCmd(new String[]{command}, isRooted, true, false);
    }

    /**
     * @param isRooted        是否以root执行
     * @param isNeedResultMsg 是否读取输出
     * @param useWe           root时使用we代替su
     */
    public static ShellUtils.CommandResult execCmd(String[] commands, boolean isRooted, boolean isNeedResultMsg, boolean useWe) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            // Null or empty input returns exit code -1 with null output, and no process is
            // started.
            return new ShellUtils.CommandResult(result, null, null);
        }
        String shell = isRooted ? (useWe ? RootUtils.getWeCommand() : RootUtils.getSuCommand()) : "sh";
        Process process = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            process = Runtime.getRuntime().exec(shell);
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit makes the shell end once the commands have run, so waitFor below
            // can return.
            os.writeBytes("exit\n");
            os.flush();
            if (isNeedResultMsg) {
                successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")));
                errorMsg = read(new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8")));
            }
            // The result stays -1 if exec, a write or waitFor throws, because the exception is
            // only printed.
            result = process.waitFor();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new ShellUtils.CommandResult(result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    private static StringBuilder read(BufferedReader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Line breaks are dropped, so output lines run together: "a" and "b" come back as
            // "ab".
            builder.append(line);
        }
        reader.close();
        return builder;
    }
}
