/*
 * Keeps one account string in account.txt in the app's external files folder. A read gives the
 * first line, or "" when the file is missing, empty or unreadable, and a write replaces the whole
 * file.
 */
package com.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 账号保存在SD卡上的一个文件里
 */
public class AccountManager {
    /**
     * ConfigManager.Init must run first, because mContext is null until then.
     */
    private static File GetFile() {
        return new File(ConfigManager.mContext.getExternalFilesDir(null), "account.txt");
    }

    public static String ReadFile() {
        try (BufferedReader reader = new BufferedReader(new FileReader(GetFile()))) {
            String account = reader.readLine();
            return account == null ? "" : account;
        } catch (IOException e) {
            return "";
        }
    }

    public static void WriteFile(String account) {
        try (FileWriter writer = new FileWriter(GetFile())) {
            writer.write(account);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
