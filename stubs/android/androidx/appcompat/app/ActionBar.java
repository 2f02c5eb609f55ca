// Stand-in for AndroidX AppCompat's ActionBar (not served): hands each call on to the framework action bar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * Here it is a concrete class that wraps the framework bar, while AppCompat's ActionBar is
 * abstract.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setBackgroundDrawable(Drawable d) {
        bar.setBackgroundDrawable(d);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
