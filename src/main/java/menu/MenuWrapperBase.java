/*
 * Caches wrappers for support menu items, keyed by the item they wrap, so wrapping the same item
 * again returns the same wrapper object. The item map is created on the first wrap. The clear and
 * remove methods drop entries so that wrappers for items or groups taken out of a menu are not
 * returned again. Sub menus are returned unchanged.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.collection.SimpleArrayMap;

abstract class MenuWrapperBase {
    private SimpleArrayMap menuItems;
    private SimpleArrayMap subMenus;
    final Context mContext;

    MenuWrapperBase(Context context) {
        this.mContext = context;
    }

    // Returns a cached wrapper for support menu items, creating it on first use.
    final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Items that are not SupportMenuItem are returned as they are and are never cached.
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (this.menuItems == null) {
                this.menuItems = new SimpleArrayMap();
            }
            MenuItem wrappedItem = (MenuItem) this.menuItems.get(menuItem);
            if (wrappedItem != null) {
                return wrappedItem;
            }
            MenuItemWrapperICS menuItemWrapper = new MenuItemWrapperICS(this.mContext, supportMenuItem);
            this.menuItems.put(supportMenuItem, menuItemWrapper);
            return menuItemWrapper;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        return subMenu;
    }

    final void clearCache() {
        if (this.menuItems != null) {
            this.menuItems.clear();
        }
        if (this.subMenus != null) {
            this.subMenus.clear();
        }
    }

    /**
     * After a removal the index is stepped back, because removeAt shifts later keys down one
     * place. For example, if keys at 0 and 1 both match, index 0 is removed, the old key 1 moves
     * to 0, and i returns to 0 to check it.
     */
    final void removeCachedGroup(int groupId) {
        int i = 0;
        if (this.menuItems != null) {
            while (i < this.menuItems.size()) {
                // Every key is a SupportMenuItem, because wrapMenuItem puts only those.
                if (((SupportMenuItem) this.menuItems.keyAt(i)).getGroupId() == groupId) {
                    this.menuItems.removeAt(i);
                    i--;
                }
                i++;
            }
        }
    }

    /**
     * Removes only the first cached entry with this item id, then stops.
     */
    final void removeCachedItem(int itemId) {
        if (this.menuItems != null) {
            int i = 0;
            while (true) {
                if (i < this.menuItems.size()) {
                    if (((SupportMenuItem) this.menuItems.keyAt(i)).getItemId() == itemId) {
                        this.menuItems.removeAt(i);
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
    }
}
