/*
 * A sheet fragment that gives no toolbar settings of its own and closes its activity when a
 * permission request with code 1 returns any result that is not granted. Its null title, subtitle
 * and home icon make a host such as SearchActivity fall back to its own title and the theme's up
 * indicator. Its false answers leave up navigation to back handling and keep the action bar shown.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class PermissionFragment extends BaseSheetFragment implements ToolbarProvider {

    @Override
    public final CharSequence getTitle() {
        return null;
    }

    @Override
    public final CharSequence getSubtitle() {
        return null;
    }

    @Override
    public Drawable getHomeIcon() {
        return null;
    }

    @Override
    public boolean handleNavigateUp() {
        return false;
    }

    @Override
    public boolean hidesActionBar() {
        return false;
    }

    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; other codes fall through and do nothing. An empty
        // grantResults array finishes nothing.
        switch (requestCode) {
            case 1: {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        //拒绝了必要权限，直接关闭
                        Activity activity = getActivity();
                        if (null != activity) {
                            activity.finish();
                        }
                        // Return after the first denial, so finish runs at most once per result.
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
