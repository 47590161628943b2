/*
 * Distinguishes a back action raised by a key press from one raised by the title bar.
 */
package com.taobao.themis.kernel

/**
 * Back Pressed
 */
enum class TMSBackPressedType {
  ON_KEY_DOWN,
  TITLE_BAR_BACK_ACTION,
}
