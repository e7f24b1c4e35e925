/*
 * Loads a drawable by resource id, trying AppCompat first and falling back to the
 * framework-compatible ResourcesCompat loader. The two public overloads differ only in whether one
 * context serves both roles and whether a theme is given. An AppCompat miss falls through to the
 * fallback, while an IllegalStateException for a resource from another package is answered through
 * ContextCompat.
 */
package com.bumptech.glide.load.d.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.ContextThemeWrapper;

public final class a_2 {
  /**
   * Once a NoClassDefFoundError clears this, every later call in the process skips AppCompat;
   * volatile makes that visible across threads.
   */
  private static volatile boolean a = true;

  public static Drawable a(Context context, int resourceId, Resources.Theme theme) {
    return a(context, context, resourceId, theme);
  }

  public static Drawable a(Context context, Context resourceContext, int resourceId) {
    return a(context, resourceContext, resourceId, null);
  }

  private static Drawable a(Context context, Context resourceContext,
                                               int resourceId, Resources.Theme theme) {
    try {
      if (a) {
        return b(resourceContext, resourceId, theme);
      }
    } catch (NoClassDefFoundError ignored) {
      // AppCompat is not available; stop trying it.
      a = false;
    } catch (IllegalStateException e) {
      // Rethrow for the same package, otherwise load through the resource context.
      if (context.getPackageName().equals(resourceContext.getPackageName())) {
        throw e;
      }
      return ContextCompat.getDrawable(resourceContext, resourceId);
    } catch (Resources.NotFoundException e) {
      // Do nothing, will try framework next.
    }

    // Reached when AppCompat is switched off or did not find the resource; without a theme the
    // resource context's own theme is used.
    Resources.Theme targetTheme;
    if (theme == null) {
      targetTheme = resourceContext.getTheme();
    } else {
      targetTheme = theme;
    }
    return c(resourceContext, resourceId, targetTheme);
  }

  private static Drawable b(Context context, int resourceId,
      Resources.Theme theme) {
    if (theme != null) {
      // Wraps the context so AppCompat resolves theme attributes against the given theme.
      context = new ContextThemeWrapper(context, theme);
    }
    return AppCompatResources.getDrawable(context, resourceId);
  }

  private static Drawable c(Context context, int resourceId,
      Resources.Theme theme) {
    return ResourcesCompat.getDrawable(context.getResources(), resourceId, theme);
  }
}
