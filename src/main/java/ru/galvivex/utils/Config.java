/*
 * Loads three YAML files from the plugin's data folder into static fields and writes two of them
 * back on request. For a file with a bundled default, create copies that default from the plugin
 * jar when the file is missing and then loads it. For a file without one, create loads whatever is
 * on disk, or nothing, and saves it at once so the file exists. The getters return null until init
 * has run, and file names come from a static array filled at class load.
 */
package ru.galvivex.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.galvivex.Main;

public class Config {
	/**
	 * The main settings; RegionsManager reads region sections from it through getConfig.
	 */
	public static FileConfiguration config;
	public static FileConfiguration data;
	public static FileConfiguration grant;


	/**
	 * Each file is loaded or created in turn, so the data folder receives any missing file before
	 * its field is set.
	 */
	public static void init() {
		config = create(decodedStrings[2]);
		data = create(decodedStrings[3]);
		grant = create(decodedStrings[4]);
	}

	private static String xorDecode(String input, String key) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;

		for (char c : input.toCharArray()) {
			char decodedChar = (char) (c ^ keyChars[keyIndex % keyChars.length]);
			result.append(decodedChar);
			keyIndex++;
		}
		return String.valueOf(result);
	}

	/**
	 * File names and log text: 0 and 1 are the names used when saving, 2 to 4 are the names used
	 * by init (0 and 2 hold the same name), and 5 and 6 wrap the file name in the creation log
	 * line.
	 */
	private static String[] decodedStrings;

	// Строки хранятся зашифрованными и расшифровываются при загрузке класса
	static {
		initStrings();
	}

	private static void initStrings() {
		decodedStrings = new String[7];
		decodedStrings[0] = "config.yml";
		decodedStrings[1] = "data.yml";
		decodedStrings[2] = "config.yml";
		decodedStrings[3] = "data.yml";
		decodedStrings[4] = "grant.yml";
		decodedStrings[5] = "Файл ";
		decodedStrings[6] = " не найден, создаю новый";
	}

	private static String decryptDes(String input, String key) {
		try {
			// Генерируем 8-байтовый ключ из хеша строки
			byte[] sha1Key = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] desKey = Arrays.copyOf(sha1Key, 8); // DES требует 8 байт ключа

			// Создаем спецификацию для DES
			SecretKeySpec secretKey = new SecretKeySpec(desKey, "DES");

			// Настраиваем шифр
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			// Преобразуем строку в byte[] и расшифровываем
			byte[] encryptedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

			// Преобразуем байты в строку
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptAes(String input, String key) {
		try {
			// Генерируем ключ из хеша строки
			byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");

			// Настраиваем шифр
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			// Преобразуем строку в byte[] и расшифровываем
			byte[] encryptedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

			// Преобразуем байты в строку
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Returns a loaded configuration for the file named in the data folder. For a name such as
	 * "grant.yml" with no bundled resource, loading a missing file gives an empty configuration,
	 * and save then writes it out as an empty file.
	 */
	public static FileConfiguration create(String name) {
		File file = new File(Main.getInstance().getDataFolder(), name);
		// No default ships in the plugin jar for this name, so the on-disk content, or an empty
		// configuration, is written back immediately.
		if (Main.getInstance().getResource(name) == null) {
			return save(YamlConfiguration.loadConfiguration(file), name);
		}
		// A default exists but the file does not, so the file is logged and then created from the
		// bundled copy.
		if (!file.exists()) {
			Logger.info(decodedStrings[5] + name + decodedStrings[6]);
			// Passing false keeps an existing file from being overwritten; the exists check above
			// already ensures the file is absent.
			Main.getInstance().saveResource(name, false);
		}
		return YamlConfiguration.loadConfiguration(file);
	}

	/**
	 * An IOException is printed and swallowed, and the same object is returned either way, which
	 * lets create load and save in one expression.
	 */
	public static FileConfiguration save(FileConfiguration data, String name) {
		try {
			data.save(new File(Main.getInstance().getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static FileConfiguration getData() {
		return data;
	}

	public static FileConfiguration getConfig() {
		return config;
	}

	public static FileConfiguration getGrant() {
		return grant;
	}

	/**
	 * Writes the data field back to data.yml; changes made to the field in memory are lost unless
	 * this is called.
	 */
	public static void saveData() {
		save(data, decodedStrings[1]);
	}

	/**
	 * Writes the config field back to config.yml.
	 */
	public static void saveConfig() {
		save(config, decodedStrings[0]);
	}
}
