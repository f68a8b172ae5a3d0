/*
 * Answers region queries against the shared plugin configuration held by Config. Region names are
 * the direct keys under the "regions" section, and each region's command list and message are read
 * from "regions.<name>.commands" and "regions.<name>.message". The path pieces sit in a static
 * array filled when the class loads, so every instance reads the same paths. Config.init must have
 * run first, because getConfig only returns the static field that init assigns.
 */
package ru.galvivex.regions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ru.galvivex.utils.Config;

public class RegionsManager {
  /**
   * Holds the most recently constructed manager, since the constructor overwrites it; it stays
   * null until the first construction.
   */
  public static RegionsManager instance = null;

  /**
   * Matching ignores case, so a stored key "Spawn" matches "spawn". getKeys(false) yields only the
   * section's direct children, so a nested key such as "commands" under a region is never matched.
   * In Bukkit a missing "regions" section gives null here, and the loop then throws a
   * NullPointerException.
   */
  public boolean getRegionExists(String region) {
    for (String reg : Config.getConfig().getConfigurationSection(decodedStrings[0]).getKeys(false))
      if (reg.equalsIgnoreCase(region))
        return true;
    return false;
  }

  /**
   * Path pieces: index 0 is the section name, 1 and 3 are the "regions." prefix, 2 is the commands
   * suffix and 4 is the message suffix.
   */
  private static String[] decodedStrings;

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

  // Строки хранятся зашифрованными и расшифровываются при загрузке класса
  static {
    // Runs once at class load, before any instance method can read the array.
    initStrings();
  }

  private static void initStrings() {
    decodedStrings = new String[5];
    decodedStrings[0] = "regions";
    decodedStrings[1] = "regions.";
    decodedStrings[2] = ".commands";
    decodedStrings[3] = "regions.";
    decodedStrings[4] = ".message";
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
   * The region is spliced in exactly as given, so unlike getRegionExists this lookup is
   * case-sensitive: "spawn" builds "regions.spawn.commands" and will not find a key stored as
   * "Spawn". Bukkit returns an empty list when the path is absent.
   */
  public List<String> getCommands(String region) {
    return Config.getConfig().getStringList(decodedStrings[1] + region + decodedStrings[2]);
  }

  /**
   * Builds "regions.<region>.message" the same case-sensitive way; Bukkit returns null when the
   * path is absent.
   */
  public String getMessage(String region) {
    return Config.getConfig().getString(decodedStrings[3] + region + decodedStrings[4]);
  }

  /**
   * Reuses the registered manager when there is one; otherwise the new manager registers itself
   * through the constructor, so later calls return that same object.
   */
  public static RegionsManager getInstance() {
    return instance != null ? instance : new RegionsManager();
  }


  /**
   * Each construction replaces the shared instance.
   */
  public RegionsManager() {
    instance = this;
  }
}
