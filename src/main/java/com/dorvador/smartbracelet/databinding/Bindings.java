package com.dorvador.smartbracelet.databinding;

import android.view.View;

/** The check the hand-written bindings share: every looked-up view was found. */
final class Bindings {
  private Bindings() {
  }

  /** viewsAndIds: each view found (or null) followed by the id it was looked up by. */
  static void require(View rootView, Object... viewsAndIds) {
    for (int i = 0; i < viewsAndIds.length; i += 2) {
      if (viewsAndIds[i] == null) {
        String missingId = rootView.getResources().getResourceName((Integer) viewsAndIds[i + 1]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
  }
}
