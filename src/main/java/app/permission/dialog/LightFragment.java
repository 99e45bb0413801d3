package app.permission.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.m;

import app.light.callback.FlashLightCallback;
import app.util.Analytics;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.android.gms.ads.AdView;
import com.draletro.ui.FlashLightFragment;

import java.lang.reflect.Field;
import java.util.List;

public class LightFragment extends Fragment implements pub.devrel.easypermissions.c_2.a {


    Fragment innerFragment;
    private void loadBannerAd() {

        AdView adView = new AdView(i());

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        FrameLayout bannerFrameLayout = i().findViewById(R.id.fl_banner);
        bannerFrameLayout.addView(adView);
        adView.setAdSize(com.google.android.gms.ads.d_2.j);
        // Unit id and size are set before loadAd, which must come last.
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().d();
        adView.setAdListener(new com.google.android.gms.ads.a() {
        });
        adView.loadAd(adRequest);
    }
    private void   showLightFragment(){
        g_2 manager = y();
        // An existing instance is looked up by FlashLightFragment's class name; a new one is made
        // only when that returns null.
        innerFragment= manager.d(FlashLightFragment.class.getName());
        if (innerFragment == null) {
            innerFragment = new FlashLightFragment();
            ((FlashLightFragment)innerFragment).setCallback(new FlashLightCallback() {
                @Override
                public void onAction() {


                }
            });

            m transaction = manager.a();
            transaction.b(R.id.content, innerFragment);
            transaction.h();
        } else {
            // A found instance is placed again only when O() returns false.
            if (!innerFragment.O()) {
                m transaction = manager.a();
                transaction.b(R.id.content, innerFragment);
                transaction.h();
            }
        }


    }

    // Loads the banner once the host activity exists
    @Override
    public void Z(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.Z(savedInstanceState);
        loadBannerAd();
    }

    @Override
    public void c0(Context context) {
        super.c0(context);
        Log.i("lucalight","LightFragment onAttach  ");
    }

    @Override
    public void d0(Fragment childFragment) {
        super.d0(childFragment);

        Log.i("lucalight", "LightFragment onAttachFragment  ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results and this fragment to the library, which calls back into w or g.
        pub.devrel.easypermissions.c_2.c(requestCode, permissions, grantResults, this);
    }

    // Permissions granted
    @Override
    public void w(int requestCode, List<String> perms) {

         // Granting can run showLightFragment again after j0 already did; the lookup above reuses
         // an existing instance.
         showLightFragment();

    }


    // Permissions denied
    @Override
    public void g(int requestCode, List<String> perms) {
        // Only request code 11 shows the denial toast; other codes are silent.
        if (requestCode == 11)
            Toast.makeText(i(), "camera permission denied", Toast.LENGTH_LONG).show();
    }
    @Override
    public View j0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("lucalight","LightFragment onCreateView  ");
        final View window = inflater.inflate(R.layout.fragment_light, null);
        showLightFragment();
        return window;
    }
    @Override
    public void v0() {
        super.v0();
        // The flashlight is switched off here and switched back on in y0.
        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).turnFlashLight(false);
        }
        Analytics.onResume(q());
    }

    @Override
    public void y0() {
        Log.i("lucalight","lightfrag  onResume");
        super.y0();

        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).turnFlashLight(true);
        }
        Analytics.onPause(q());
    }


    @Override
    public void r1(boolean isVisibleToUser) {
        super.r1(isVisibleToUser);
        // Passes the visibility flag on so the inner fragment knows whether it is shown.
        if(innerFragment!=null && innerFragment instanceof FlashLightFragment){
            ((FlashLightFragment)innerFragment).setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void n0() {
        super.n0();
        Log.i("lucalight","LightFragment onDetach  ");
        // Clears the fragment's private field "u" by reflection
        try {
            // If the field is absent or cannot be written, the exception is printed and detaching
            // goes on.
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
