/*
 * Hosts the flashlight screen: it asks for camera permission, places a FlashLightFragment child
 * into R.id.content, and shows a banner ad. onCreateView requests CAMERA with code 11 and adds the
 * child straight away, without waiting for the result. The permission result goes through
 * EasyPermissions, and a grant calls showLightFragment again. onPause and onResume switch the
 * child's flashlight off and on, visibility hints are forwarded to the child, and
 * onActivityCreated loads the banner into the activity's fl_banner frame.
 */
package app.permission.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.tracking.UsageTracker;
import app.util.Analytics;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draletro.ui.FlashLightFragment;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LightFragment extends Fragment implements EasyPermissions.PermissionCallbacks {


    /**
     * The child found or created by showLightFragment; it stays null until that method first runs,
     * which is why the lifecycle callbacks check it before use.
     */
    Fragment innerFragment;
    private void loadBannerAd() {

        // The AdView is built in code and added to the activity's fl_banner frame, so each call
        // adds one more banner view.
        AdView adView = new AdView(getActivity());

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        FrameLayout bannerFrameLayout = getActivity().findViewById(R.id.fl_banner);
        bannerFrameLayout.addView(adView);
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is empty, so ad load results are not acted on.
        adView.setAdListener(new AdListener() {
        });
        adView.loadAd(adRequest);
    }
    private void   showLightFragment(){
        FragmentManager manager = getChildFragmentManager();
        // The child is looked up by its class name as the tag, the same tag used when it is added,
        // so a child the manager already holds is reused.
        innerFragment= manager.findFragmentByTag(FlashLightFragment.class.getName());
        if (innerFragment == null) {
            innerFragment = new FlashLightFragment();
            ((FlashLightFragment)innerFragment).setCallback(new UsageTracker.Callback() {
                @Override
                public void onStart() {


                }
            });

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.content, innerFragment, FlashLightFragment.class.getName());
            // commit() schedules the add rather than running it at once.
            transaction.commit();
        } else {
            // A found instance is placed again only when isAdded() returns false.
            if (!innerFragment.isAdded()) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.content, innerFragment, FlashLightFragment.class.getName());
                transaction.commit();
            }
        }


    }

    // Loads the banner once the host activity exists
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBannerAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("lucalight","LightFragment onAttach  ");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        Log.i("lucalight", "LightFragment onAttachFragment  ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results and this fragment to the library, which calls back into
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Permissions granted
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

         // Granting can run showLightFragment again after onCreateView already did; the lookup above reuses
         // an existing instance.
         showLightFragment();

    }


    // Permissions denied
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 11 matches the request made in onCreateView; denials with any other code show
        // nothing.
        if (requestCode == 11)
            Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("lucalight","LightFragment onCreateView  ");
        final View rootView = inflater.inflate(R.layout.fragment_light, null);
        // showLightFragment runs below whether or not the permission is held yet.
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
        }
        showLightFragment();
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // The flashlight is switched off here and switched back on in onResume.
        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).turnFlashLight(false);
        }
        // Paired with the Analytics.onResume call in onResume.
        Analytics.onPause(getContext());
    }

    @Override
    public void onResume() {
        Log.i("lucalight","lightfrag  onResume");
        super.onResume();

        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).turnFlashLight(true);
        }
        Analytics.onResume(getContext());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before showLightFragment has run is not forwarded, because
        // innerFragment is still null.
        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("lucalight","LightFragment onDetach  ");
        // Clears the fragment's private field "u" by reflection
        try {
            // If the field is missing or cannot be set, the exception is printed and detach still
            // finishes normally.
            final Field childFmField = Fragment.class.getDeclaredField("u");
            childFmField.setAccessible(true);
            childFmField.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
