/*
 * Declares JumpUtil as a singleton object that holds no members.
 */
package com.alimm.Maigc.Android.util

object JumpUtil
