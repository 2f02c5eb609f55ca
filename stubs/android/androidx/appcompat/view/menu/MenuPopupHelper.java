// Stand-in for AndroidX AppCompat's MenuPopupHelper (not served): shows a MenuBuilder's items in a framework PopupMenu anchored to a view.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class MenuPopupHelper {
    private final Context context;
    private final MenuBuilder menu;
    private final View anchor;
    private boolean forceShowIcon;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchor) {
        this.context = context;
        this.menu = menu;
        this.anchor = anchor;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void show() {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the group, id, order, title and icon reach the popup, while AppCompat's helper
            // shows the MenuBuilder's own items, with their submenus and states.
            popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon());
        }
        popup.setForceShowIcon(forceShowIcon);
        popup.setOnMenuItemClickListener(menu::dispatchMenuItemSelected);
        popup.show();
    }
}
