package net.velvilia.ui.activities;

import android.view.animation.AnimationSet;

/**
 * Android animation utilities
 */
public class AnimUtil
{
  /**
   * true makes the child animations share this set's interpolator.
   */
  private AnimationSet animationSet = new AnimationSet(true);
}
