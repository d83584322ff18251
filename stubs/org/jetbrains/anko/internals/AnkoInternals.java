// Stand-in for Anko's AnkoInternals: the context of a view container, wrapped in a theme when one is given.
package org.jetbrains.anko.internals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewManager;

public class AnkoInternals {
    public Context getContext(ViewManager manager) {
        if (manager instanceof View) {
            return ((View) manager).getContext();
        }
        throw new IllegalArgumentException(manager + " is not a View");
    }

    public Context wrapContextIfNeeded(Context context, int theme) {
        return theme == 0 ? context : new ContextThemeWrapper(context, theme);
    }
}
