/*
 * Callback interface that receives status bar height, screen dimensions and an int array, and
 * signals global layout.
 */
package zhongguo.sqwtxzs.nnnview.other;

public interface SizeCallBack {
    void getViewSize(int statusBarHeight, int screenWidth, int screenHeight, int[] size);
    void onGlobalLayout();
}
