package com.taobao.taopai.stage;

/**
 * Element whose native node comes from nInitialize and whose effect type setEffect passes to
 * native code.
 */
public class LegacyEffectElement extends Element
{
  @Override
  final long doInitialize()
  {
    return nInitialize();
  }

  public final void setEffect(int type)
  {
    nSetEffect(this.nPtr, type);
  }

  private static native long nInitialize();
  private static native void nSetEffect(long nativePtr, int type);
}
