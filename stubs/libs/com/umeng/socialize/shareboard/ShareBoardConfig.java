/* Stand-in for the Umeng share SDK's ShareBoardConfig: how the share board looks (kept, nothing is drawn). */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

    private int position;
    private int menuItemBackground;
    private int menuItemBackgroundShape;
    private boolean titleVisible = true;

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setMenuItemBackgroundColor(int menuItemBackground) {
        this.menuItemBackground = menuItemBackground;
    }

    public void setMenuItemBackgroundShape(int menuItemBackgroundShape) {
        this.menuItemBackgroundShape = menuItemBackgroundShape;
    }

    public void setTitleVisibility(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }
}
