// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) ShellUtils: runs shell commands,
// as root through su when asked, and returns the exit code with the output.
package com.blankj.utilcode.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Package-private here, so only code in com.blankj.utilcode.util can call it, while the
     * library's execCmd is public.
     */
    static CommandResult execCmd(String command, boolean isRoot) {
        int result = -1;
        String successMsg = null;
        String errorMsg = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            result = process.waitFor();
            successMsg = read(process.getInputStream());
            errorMsg = read(process.getErrorStream());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg, errorMsg);
    }

    private static String read(java.io.InputStream in) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
