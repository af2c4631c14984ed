/*
 * Base activity that checks and requests runtime permissions, adds or replaces fragments by tag,
 * shows a single progress dialog, and forwards toast requests to the application's handler.
 * checkPermissions narrows the list to permissions not yet granted and requests them with code
 * 1001. onRequestPermissionsResult either calls onPermissionsGrant or shows a dialog that opens
 * the app's settings page with code 1002. onActivityResult then runs the check again with the
 * stored list. permissionList and needFinish are saved and restored across recreation so this
 * round trip survives it, and every instance registers itself with ActivityStack from onCreate
 * until onDestroy.
 */
package com.elvelin.framework.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.listener.OnPermissionsListener;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ActivityStack;
import app.dialog.ConfirmDialog;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SuperOldActivity extends AppCompatActivity implements OnPermissionsListener{

    /**
     * When true, the activity finishes if the permission request returns no results or the user
     * cancels the settings dialog.
     */
    private boolean needFinish;

    /**
     * The same list object the caller passed to checkPermissions, which removes granted entries
     * from it, so after a check it holds only the permissions still missing.
     */
    private List<String> permissionList;

    public ProgressDialog mProgressDialog ;
    public String tag = getClass().getName();

    /**
     * Empty hook that subclasses override; called once every requested permission is granted, or
     * at once below API 23.
     */
    @Override
    public void onPermissionsGrant() {

    }

    /**
     * Builds one dialog message from a fixed set of five permissions; other permissions add
     * nothing, so the list can be empty.
     */
    private void showPermissionTipDialog(String[] permissions){
        StringBuilder stringBuilder = new StringBuilder();
        for(String permission : permissions){
            if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                stringBuilder.append(getString(R.string.permission_ACCESS_FINE_LOCATION));
                stringBuilder.append(getString(R.string.permission_symbol));
            }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                stringBuilder.append(getString(R.string.permission_WRITE_EXTERNAL_STORAGE));
                stringBuilder.append(getString(R.string.permission_symbol));
            }else if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
                stringBuilder.append(getString(R.string.permission_READ_PHONE_STATE));
                stringBuilder.append(getString(R.string.permission_symbol));
            }else if(permission.equals(Manifest.permission.CAMERA)){
                stringBuilder.append(getString(R.string.permission_CAMERA));
                stringBuilder.append(getString(R.string.permission_symbol));
            }else if(permission.equals(Manifest.permission.READ_CONTACTS)){
                stringBuilder.append(getString(R.string.permission_READ_CONTACTS));
                stringBuilder.append(getString(R.string.permission_symbol));
            }
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The substring drops the final character, which removes the trailing separator when
        // permission_symbol is one character long, e.g. "A,B," becomes "A,B"; an empty builder
        // yields "".
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.permission_title)
                , String.format(getString(R.string.permission_tip)
                        , stringBuilder.length() > 0 ? stringBuilder.substring(0,stringBuilder.length() - 1) : "")
                , getString(R.string.go_setting)
                , getString(R.string.cancel));
        confirmDialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()));
                // Request code 1002 makes onActivityResult run checkPermissions again when the
                // user comes back from the settings page.
                startActivityForResult(intent , 1002);
            }
        });
        confirmDialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if(needFinish){
                    finish();
                }
            }
        });
        fragmentTransaction.add(confirmDialog, ConfirmDialog.class.getName());
        // Allowing state loss means the commit does not throw if this runs after the activity
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void addFragmentIfNotExist(@NonNull FragmentCreator fragmentCreator, @IdRes int containerId){
        // Adds to the back stack only when a fragment already exists, so the first fragment is not
        // on the back stack and Back does not pop it and leave the container empty.
        addFragmentIfNotExist(fragmentCreator,containerId,hasFragment());
    }

    public void addBackgroundFragmentIfNotExist(@NonNull FragmentCreator fragmentCreator){
        // A container id of -1 fails the containerId > 0 test below, so the fragment is added
        // without a view.
        addFragmentIfNotExist(fragmentCreator,-1,hasFragment());
    }

    public void addFragmentIfNotExist(@NonNull FragmentCreator fragmentCreator, int containerId, boolean addToBackStack){
        // The tag is the identity check: if a fragment with this tag exists, onCreateFragment is
        // never called and nothing is committed.
        if(getSupportFragmentManager().findFragmentByTag(fragmentCreator.getFragmentTag()) == null){
            Fragment fragment = fragmentCreator.onCreateFragment();
            FragmentTransaction fragmentTransaction  = getSupportFragmentManager().beginTransaction();
            if(containerId > 0){
                fragmentTransaction.add(containerId, fragment, fragmentCreator.getFragmentTag());
            }else{
                fragmentTransaction.add(fragment,  fragmentCreator.getFragmentTag());
            }
            if(addToBackStack){
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        }
    }

    public void replaceFragment(@NonNull FragmentCreator fragmentCreator, @IdRes int containerId){
        // Never adds to the back stack, but still skips the replace when a fragment with the same
        // tag exists.
        replaceFragmentIfNotExist(fragmentCreator,containerId,false);
    }

    public void replaceFragmentIfNotExist(@NonNull FragmentCreator fragmentCreator, @IdRes int containerId){
        replaceFragmentIfNotExist(fragmentCreator,containerId,hasFragment());
    }

    public void replaceFragmentIfNotExist(@NonNull FragmentCreator fragmentCreator, @IdRes int containerId, boolean addToBackStack){
        if(getSupportFragmentManager().findFragmentByTag(fragmentCreator.getFragmentTag()) == null){
            Fragment fragment = fragmentCreator.onCreateFragment();
            FragmentTransaction fragmentTransaction  = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerId, fragment, fragmentCreator.getFragmentTag());
            if(addToBackStack){
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Counts headless and dialog fragments too, because it only checks the manager's list for any
     * non-null entry.
     */
    public boolean hasFragment(){
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null && fragments.size() != 0){
            for(Fragment fragment : fragments){
                if(fragment != null){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mutates the passed list. Example: for [CAMERA, READ_CONTACTS] with CAMERA granted, the list
     * becomes [READ_CONTACTS] and only that is requested.
     */
    public void checkPermissions(List<String> permissions,boolean needFinish){
        this.permissionList = permissions;
        this.needFinish = needFinish;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            onPermissionsGrant();
            return;
        }
        // Iterates from the end so that remove(i) does not shift entries that have not been
        // visited yet.
        for(int i = permissions.size() - 1; i >= 0; i --){
            boolean isGranted = checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED;
            if(isGranted){
                permissions.remove(i);
            }
        }
        if(permissions.size() == 0){
            onPermissionsGrant();
        }else{
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings round trip from the tip dialog uses 1002; re-checking lets a grant
        // made in settings reach onPermissionsGrant.
        if(requestCode == 1002){
            checkPermissions(permissionList,needFinish);
        }
    }

    @Override
    public void onBackPressed() {
        AppUtil.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // Restores the state written in onSaveInstanceState so a re-check after recreation
            // still has the list and the finish flag.
            permissionList = savedInstanceState.getStringArrayList("permissionList");
            needFinish = savedInstanceState.getBoolean("needFinish");
        }
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing progress dialog from outliving the activity window.
        hideProgressDialog();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // ActivityStack is told the class name of the activity that received a new intent.
        ActivityStack.getInstance().notifyNewIntent(getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume; both calls are needed for the analytics
        // session of this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1001){
            // An empty result array means the request was interrupted, which is treated like a
            // refusal when needFinish is set.
            if(grantResults.length == 0){
                if(needFinish){
                    finish();
                }
            }else{
                boolean needShowTipDialog = false;
                // A single denied entry is enough to show the settings tip dialog.
                for(int i = 0 ; i < grantResults.length; i ++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        needShowTipDialog = true;
                        break;
                    }
                }
                if(needShowTipDialog){
                    showPermissionTipDialog(permissions);
                }else{
                    onPermissionsGrant();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(permissionList != null){
            // Copies into an ArrayList because putStringArrayList needs that type and
            // permissionList is declared as a List.
            outState.putStringArrayList("permissionList", new ArrayList<>(permissionList));
        }
        outState.putBoolean("needFinish", needFinish);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void showToast(String message){
        // Posts what=0 with the text to the application's handler rather than building a Toast
        // here, so it is also called from AsyncTask.doInBackground.
        MaisidiApplication.getInstance().handler.obtainMessage(0,message).sendToTarget();
    }

    public void showToast(int messageID){
        MaisidiApplication.getInstance().handler.obtainMessage(0,Integer.valueOf(messageID)).sendToTarget();
    }

    public void showToastCustom(Object obj){
        // what=1 selects the handler's custom toast path, and obj is passed through unchanged.
        MaisidiApplication.getInstance().handler.obtainMessage(1,obj).sendToTarget();
    }

    public void showProgressDialog(){
        showProgressDialog(R.string.loading, false);
    }
    public void showProgressDialog(int messageID){
        showProgressDialog(messageID, false);
    }

    public void showProgressDialog(String message){
        showProgressDialog(message, false);
    }

    /**
     * If the resource lookup throws, message stays null, and the String overload falls back to
     * R.string.loading.
     */
    public void showProgressDialog(int messageID, boolean cancelAble){
        String message = null;
        try{
            message = getString(messageID);
        }catch (Exception e){
            e.printStackTrace();
        }
        showProgressDialog(message,cancelAble);
    }

    public void showProgressDialog(String message, boolean cancelAble){
        try{
            // Hiding first keeps at most one dialog referenced by mProgressDialog; any exception,
            // such as showing after the window is gone, is printed and ignored.
            hideProgressDialog();
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.loading) : message);
            mProgressDialog.setCancelable(cancelAble);
            mProgressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void hideProgressDialog(){
        try{
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
