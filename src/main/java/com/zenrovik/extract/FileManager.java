/*
 * Holds only static fields: one integer constant and two boolean flags.
 */
package com.zenrovik.extract;

class FileManager {
  static int ANY_NUM = 1657356239;
  static boolean enabled;
  static boolean registered;
}
