// Stand-in for AndroidX AppCompat's MenuBuilder (not served): a Menu that keeps the inflated items and calls back the chosen one.
package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

public class MenuBuilder implements Menu {
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        /**
         * This stub never calls onMenuModeChange, while AppCompat's MenuBuilder calls it when the
         * menu's mode changes.
         */
        void onMenuModeChange(MenuBuilder menu);
    }

    private final Menu items;
    private Callback callback;

    public MenuBuilder(Context context) {
        items = new PopupMenu(context, new View(context)).getMenu();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    boolean dispatchMenuItemSelected(MenuItem item) {
        return callback != null && callback.onMenuItemSelected(this, item);
    }

    public MenuItem add(CharSequence title) { return items.add(title); }

    public MenuItem add(int titleRes) { return items.add(titleRes); }

    public MenuItem add(int groupId, int itemId, int order, CharSequence title) { return items.add(groupId, itemId, order, title); }

    public MenuItem add(int groupId, int itemId, int order, int titleRes) { return items.add(groupId, itemId, order, titleRes); }

    public SubMenu addSubMenu(CharSequence title) { return items.addSubMenu(title); }

    public SubMenu addSubMenu(int titleRes) { return items.addSubMenu(titleRes); }

    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) { return items.addSubMenu(groupId, itemId, order, title); }

    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) { return items.addSubMenu(groupId, itemId, order, titleRes); }

    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return items.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
    }

    public void removeItem(int id) { items.removeItem(id); }

    public void removeGroup(int groupId) { items.removeGroup(groupId); }

    public void clear() { items.clear(); }

    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) { items.setGroupCheckable(group, checkable, exclusive); }

    public void setGroupVisible(int group, boolean visible) { items.setGroupVisible(group, visible); }

    public void setGroupEnabled(int group, boolean enabled) { items.setGroupEnabled(group, enabled); }

    public boolean hasVisibleItems() { return items.hasVisibleItems(); }

    public MenuItem findItem(int id) { return items.findItem(id); }

    public int size() { return items.size(); }

    public MenuItem getItem(int index) { return items.getItem(index); }

    public void close() { items.close(); }

    public boolean performShortcut(int keyCode, KeyEvent event, int flags) { return items.performShortcut(keyCode, event, flags); }

    public boolean isShortcutKey(int keyCode, KeyEvent event) { return items.isShortcutKey(keyCode, event); }

    /**
     * The flags are ignored here and only the callback hears of the item. AppCompat's MenuBuilder
     * also runs the item's own click listener, intent or submenu, and closes the menu according to
     * the flags.
     */
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = items.findItem(id);
        return item != null && dispatchMenuItemSelected(item);
    }

    public void setQwertyMode(boolean isQwerty) { items.setQwertyMode(isQwerty); }
}
