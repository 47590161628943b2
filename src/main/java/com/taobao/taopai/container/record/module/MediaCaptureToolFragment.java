package com.taobao.taopai.container.record.module;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class MediaCaptureToolFragment<T extends IMediaCaptureModule> extends DialogFragment {

  protected T mModule;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The module manager places the fragment in a container of the record page, not in a dialog.
    setShowsDialog(false);
  }
}
