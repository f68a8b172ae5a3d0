/*
 * Sends plugin messages to the server console, prefixing each with the plugin's name in brackets
 * and a colour that marks its level. The three public methods differ only in which pair of pieces
 * from the static array surrounds the name. The pieces are filled when the class loads. The plugin
 * name is read from Main on every call, so logging works only once Main.getInstance returns the
 * running plugin.
 */
package ru.galvivex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

import ru.galvivex.Main;

public class Logger {

	/**
	 * With a plugin name of "Regions" and the text "Loaded", this sends "§a[Regions] §fLoaded", a
	 * green tag followed by white text.
	 */
	public static void info(String arg) {
		Bukkit.getConsoleSender().sendMessage(decodedStrings[0] + Main.getInstance().getDescription().getName() + decodedStrings[1] + arg);
	}

	/**
	 * Both the tag and the text use the warning colour, so the whole line stands out.
	 */
	public static void warn(String arg) {
		Bukkit.getConsoleSender().sendMessage(decodedStrings[2] + Main.getInstance().getDescription().getName() + decodedStrings[3] + arg);
	}

	/**
	 * The tag and the text are both coloured for errors, in the same layout as info.
	 */
	public static void error(String arg) {
		Bukkit.getConsoleSender().sendMessage(decodedStrings[4] + Main.getInstance().getDescription().getName() + decodedStrings[5] + arg);
	}


	/**
	 * Pairs of prefix pieces, one pair per level: 0 and 1 for info, 2 and 3 for warn, 4 and 5 for
	 * error.
	 */
	private static String[] decodedStrings;

	// Строки хранятся зашифрованными и расшифровываются при загрузке класса
	static {
		// Fills the array at class load, so the first static call to any logging method already
		// finds its prefixes.
		initStrings();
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
	 * "§" followed by a code character is the Minecraft chat formatting marker: a is green, e is
	 * yellow, c is red and f is white. Each pair opens the bracket in the level's colour and then
	 * sets the colour for the message text.
	 */
	private static void initStrings() {
		decodedStrings = new String[6];
		decodedStrings[0] = "§a[";
		decodedStrings[1] = "] §f";
		decodedStrings[2] = "§e[";
		decodedStrings[3] = "] §e";
		decodedStrings[4] = "§c[";
		decodedStrings[5] = "] §c";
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

}
